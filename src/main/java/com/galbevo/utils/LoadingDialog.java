/*
 * Wraps one SweetAlert progress dialog shown with a "Please Wait" title. showDialog creates and
 * shows it, and the set methods later turn that same dialog into a success or error alert in
 * place. The calls therefore run in this order: showDialog, then the work, then setSuccess,
 * setError or hideDialog. Every method except the two showDialog overloads acts on pDialog, which
 * is null until showDialog has run.
 */
package com.galbevo.utils;

import android.content.Context;
import android.content.DialogInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.galbevo.R;

public class LoadingDialog {
    private Context mContext;
    private SweetAlertDialog pDialog;
    public LoadingDialog(Context mContext){
        this.mContext = mContext;
    }
    /**
     * Each call builds a fresh dialog and replaces pDialog, so later set and hide calls reach only
     * the newest one.
     */
    private SweetAlertDialog createDialog(
            DialogInterface.OnCancelListener cancelListener,
            boolean cancelable) {
        pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please Wait");
        pDialog.getProgressHelper().setBarColor(
                mContext.getResources().getColor(R.color.blue_btn_bg_color));
        pDialog.setCancelable(cancelable);
        pDialog.setOnCancelListener(cancelListener);
        pDialog.getAlerType();
        return pDialog;
    }

    /**
     * Not cancelable and given no listener, so the user cannot dismiss it with back or a tap
     * outside.
     */
    public void showDialog() {
        createDialog(null, false).show();
    }

    /**
     * Cancelable, and the listener runs when the user cancels it.
     */
    public void showDialog(DialogInterface.OnCancelListener cancelListener) {
        createDialog(cancelListener, true).show();
    }

    public void setConfirmListner(SweetAlertDialog.OnSweetClickListener sweetConfirmListner){
        pDialog.setConfirmClickListener(sweetConfirmListner);
    }

    public void hideDialog() {
        if (pDialog.isShowing()){
            pDialog.dismiss();
        }

    }

    /**
     * changeAlertType swaps the spinner for the success icon on the dialog already showing, with
     * an OK confirm button.
     */
    public void setSuccess(String title, String content){
        pDialog.setTitleText(title)
                .setConfirmText("OK")
                .setContentText(content)
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
    }
    public void setSuccessTitle(String title){
        pDialog.setTitleText(title)
                .setConfirmText("OK")
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
    }
    public void setSuccessMessage(String content){
        pDialog.setConfirmText("OK")
                .setContentText(content)
                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
    }
    public void setError(String title, String content){
        pDialog.setTitleText(title)
                .setContentText(content)
                .setConfirmText("OK")
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
    }
    public void setErrorTitle(String title){
        pDialog.setTitleText(title)
                .setConfirmText("OK")
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
    }
    public void setErrorMessage(String content){
        pDialog.
                setContentText(content)
                .setConfirmText("OK")
                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
    }
}
