/*
 * Signs a user in by posting the entered email and password to the server's "login" endpoint, and
 * on success opens NfcManagerActivity. setUpViews wires both the login button and the keyboard's
 * Done action to login(). login() checks both fields and the network, then posts asynchronously
 * while a loading dialog is shown. On a "success" status, the response callback saves company id,
 * company name, user, password and the raw response through LoginManager, then replaces this
 * screen; any other outcome shows an error in the same dialog.
 */
package com.galbevo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.galbevo.Manager.LoginManager;
import com.galbevo.models.LoginModel;
import com.galbevo.utils.LoadingDialog;
import com.galbevo.utils.MyHttpClient;
import com.galbevo.utils.MyUtils;
import com.galbevo.utils.Network;
import com.galbevo.utils.ToastMode;
import com.galbevo.utils.Validation;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rengwuxian.materialedittext.MaterialEditText;

import cz.msebera.android.httpclient.Header;

public class LoginActivity extends AppCompatActivity {
    /**
     * The activity itself. It is passed to the dialog, the manager and the HTTP client, and the
     * same value given to post is later given to cancel.
     */
    Context mContext = LoginActivity.this;
    MaterialEditText userName, passWord;
    BootstrapButton loginButton;
    LoadingDialog loadingDialog;
    LoginModel loginModel;
    String url;
    LoginManager loginManager;

    private void setUpViews() {
        userName = findViewById(R.id.username);
        passWord = findViewById(R.id.password);
        loginButton = findViewById(R.id.login);
        // The endpoint is formed by plain concatenation at the post call, so a base ending in
        // "/api/" yields "/api/login".
        url = getResources().getString(R.string.url);
        loginButton.setOnClickListener((View view) -> {
            login(userName.getText().toString(), passWord.getText().toString());
        });
        loadingDialog = new LoadingDialog(mContext);
        loginModel = new LoginModel();
        // Returning false leaves the editor action unconsumed, so the framework's default handling
        // for Done still runs after the login attempt.
        passWord.setOnEditorActionListener((TextView view, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login(userName.getText().toString(), passWord.getText().toString());
            }
            return false;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, so the window flags are set
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
                LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Created before setUpViews so that the response callbacks can save into it.
        loginManager=new LoginManager(mContext);
        setContentView(R.layout.nfc_writer_login);
        setUpViews();
    }

    /**
     * Both checks always run. The result is false if either field fails Validation.hasText.
     */
    private boolean validateForm() {
        boolean valid = true;

        if (!Validation.hasText(userName))
            valid = false;
        if (!Validation.hasText(passWord))
            valid = false;

        return valid;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Empty on purpose: Back is swallowed, so the user cannot leave the login screen with it.
     */
    @Override
    public void onBackPressed() {
    }

    public void login(String uname, String pass) {
        // A failed validation returns silently; only a missing network produces a toast.
        if (validateForm()) {
            if (Network.isAvailable(mContext)) {
                RequestParams requestParams = new RequestParams();
                // The user name field is sent under the key "email".
                requestParams.put("email", uname);
                requestParams.put("password", pass);
                MyHttpClient.post(mContext, url + "login", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Cancelling the dialog cancels requests for this context before
                        // dismissing it, so a dropped request yields no later success handling.
                        loadingDialog.showDialog((dialogInterface -> {
                            MyHttpClient.cancel(mContext);
                            dialogInterface.dismiss();
                        }));
                        loadingDialog.setConfirmListner(dialog -> {
                            // Tapping confirm hides the dialog only when it is showing a success
                            // or error state; any other type leaves it open.
                            if (dialog.getAlerType() == SweetAlertDialog.SUCCESS_TYPE) {
                                loadingDialog.hideDialog();
                            } else if (dialog.getAlerType() == SweetAlertDialog.ERROR_TYPE) {
                                loadingDialog.hideDialog();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // A malformed body or a missing status or login object throws here and
                            // falls through to the generic error at the catch.
                            loginModel = LoginModel.parseJson(new String(responseBody));
                            if (loginModel.getStatus().equalsIgnoreCase("success")) {
                                loginManager.setCompanyId(loginModel.getLogin().getCompany_id());
                                loginManager.setCompanyName(loginModel.getLogin().getName());
                                // Saves what the fields contain now rather than the uname and pass
                                // arguments; both callers pass the field texts.
                                loginManager.setLoginUser(userName.getText().toString());
                                loginManager.setLoginPass(passWord.getText().toString());
                                loginManager.setLoginDetails(new String(responseBody));
                                loadingDialog.hideDialog();
                                // Finishing before the new screen starts keeps the login screen
                                // out of the back stack.
                                finish();
                                startActivity(new Intent(mContext, NfcManagerActivity.class));
                            } else {
                                // Any status other than "success" (case ignored) shows the
                                // server's own message.
                                loadingDialog.setError("Sorry", loginModel.getMessage());
                            }
                        } catch (Exception e) {
                            Log.e("Login", ": " + e.getMessage());
                            loadingDialog.setError("Sorry", "Error occurred please try again");
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Transport failures and non-success HTTP codes are treated alike, with
                        // the status code ignored.
                        loadingDialog.setError("Sorry", "Error occurred please try again");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
            } else {
                // No request is made offline.
                MyUtils.showToast(mContext, getString(R.string.no_internet_message), Toast.LENGTH_SHORT, true, ToastMode.ERROR);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
