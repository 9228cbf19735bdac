/*
 * Shows card details in a dialog, with only one instance open at a time. show stores the seven
 * values in static fields and creates a new fragment. When the library later calls build, build
 * reads those fields, fills one value view for each non-empty field and hides the rest. Because
 * the values live in statics, they must be set before the fragment builds, and each show call
 * overwrites them for whichever instance builds next. onDestroy clears the shared reference when
 * this instance goes away.
 */
package com.galbevo.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.galbevo.R;

/**
 * Dialog to show card information
 */
public class InfoDialog extends SimpleDialogFragment {

    // singleton reference
    private static InfoDialog dialog;

    /**
     * Static so that show, which runs before any instance exists, can pass values to build without
     * fragment arguments.
     */
    private static String type,name,gd,gr,ph,em_id,vehicle_number;
    /**
     * Each field has a value view and a label view, so an empty field can hide both.
     */
    TextView type_tv,type_lable_tv,nm_tv,nm_lable_tv,gd_tv,gd_lable_tv,gr_tv,gr_lable_tv,ph_tv,ph_lable_tv,em_id_tv,em_id_lable_tv,vehicle_number_tv,vehicle_number_lable_tv;

    /**
     * Constructs and shows the dialog
     *
     * @param activity
     */
    public static void show(FragmentActivity activity, String type_v, String nm_v, String gd_v, String gr_v,String ph_v,String em_v,String vehicle_number_v) {
        // Values are stored before the fragment is shown, because build runs later and reads them
        // from these statics.
        name=nm_v;
        type=type_v;
        gd=gd_v;
        gr=gr_v;
        ph=ph_v;
        em_id=em_v;
        vehicle_number=vehicle_number_v;

        // be sure to only ever have one version of this dialog open at a time
        if (dialog == null) {
            dialog = new InfoDialog();
            dialog.show(activity.getSupportFragmentManager(), "Info Dialog");

        } else if (dialog != null) {
            // An open dialog is replaced rather than updated, because its content was filled only
            // once in build; the new instance picks up the values just stored.
            dialog.dismiss();
            dialog=null;
            dialog = new InfoDialog();
            dialog.show(activity.getSupportFragmentManager(), "Info Dialog");
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // the singleton reference is let go with the dialog, so it keeps no activity alive
        if (dialog == this) {
            dialog = null;
        }
    }
    @Override
    @SuppressWarnings("deprecation")
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // This local hides the static field of the same name, so only the new window's animation
        // is changed.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        return dialog;
    }

    @Override
    public BaseDialogFragment.Builder build(Builder builder) {

        builder.setTitle("Card Information");

		/*
		 * Use a LayoutInflater to inflate the content view
		 * for simplicity's sake.
		 */
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.info_dialog, null);
        // Each id must exist in the info_dialog layout; a missing one leaves the view null, and
        // the setText or setVisibility call below then throws.
        type_tv= contentView.findViewById(R.id.type_value);
        type_lable_tv= contentView.findViewById(R.id.type_lable);
        nm_tv= contentView.findViewById(R.id.name_value);
        nm_lable_tv= contentView.findViewById(R.id.name_lable);
        gd_tv= contentView.findViewById(R.id.class_value);
        gd_lable_tv= contentView.findViewById(R.id.class_lable);
        gr_tv= contentView.findViewById(R.id.sid_value);
        gr_lable_tv= contentView.findViewById(R.id.sid_lable);
        ph_tv= contentView.findViewById(R.id.phone_value);
        ph_lable_tv= contentView.findViewById(R.id.phone_lable);
        em_id_tv= contentView.findViewById(R.id.email_value);
        em_id_lable_tv= contentView.findViewById(R.id.email_lable);
        vehicle_number_tv= contentView.findViewById(R.id.vn_value);
        vehicle_number_lable_tv= contentView.findViewById(R.id.vn_lable);

        // A null or empty value hides both the value and the label with GONE, so no blank row
        // takes up space; the same rule repeats for each of the seven fields.
        if(type!=null && !type.equalsIgnoreCase(""))
            type_tv.setText(type);
        else {
            type_tv.setVisibility(View.GONE);
            type_lable_tv.setVisibility(View.GONE);
        }

        if(name!=null && !name.equalsIgnoreCase(""))
            nm_tv.setText(name);
        else {
            nm_tv.setVisibility(View.GONE);
            nm_lable_tv.setVisibility(View.GONE);
        }
        if(gd!=null && !gd.equalsIgnoreCase(""))
            gd_tv.setText(gd);
        else {
            gd_tv.setVisibility(View.GONE);
            gd_lable_tv.setVisibility(View.GONE);
        }
        if(gr!=null && !gr.equalsIgnoreCase(""))
            gr_tv.setText(gr);
        else {
            gr_tv.setVisibility(View.GONE);
            gr_lable_tv.setVisibility(View.GONE);
        }
        if(ph!=null && !ph.equalsIgnoreCase(""))
            ph_tv.setText(ph);
        else {
            ph_tv.setVisibility(View.GONE);
            ph_lable_tv.setVisibility(View.GONE);
        }
        if(em_id!=null && !em_id.equalsIgnoreCase(""))
            em_id_tv.setText(em_id);
        else {
            em_id_tv.setVisibility(View.GONE);
            em_id_lable_tv.setVisibility(View.GONE);
        }
        if(vehicle_number!=null && !vehicle_number.equalsIgnoreCase(""))
            vehicle_number_tv.setText(vehicle_number);
        else {
            vehicle_number_tv.setVisibility(View.GONE);
            vehicle_number_lable_tv.setVisibility(View.GONE);
        }

        // The view is handed to the builder only after every row has been filled or hidden.
        builder.setView(contentView);

        // dismiss the dialog on OK
        builder.setPositiveButton("OK!", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing removes the fragment, and its onDestroy then clears the shared
                // reference if it still points here.
                InfoDialog.this.dismiss();
            }
        });
        return builder;
    }

    @Override
    public int getTheme() {
        // Applies AppAlertTheme to the dialog window.
        return R.style.AppAlertTheme;
    }



}
