/*
 * Robolectric tests of LoginActivity against the backend that TestBackend starts for each test. A
 * correct login stores company and user details and opens NfcManagerActivity. A wrong password
 * sent through the keyboard's done action shows the server's message and stays on the screen. An
 * empty field or a missing network sends nothing. Results are awaited through waitFor, which keeps
 * the main looper running.
 */
package com.galbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.galbevo.Manager.LoginManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestBackend {

    @Test
    public void rightLoginSavesDetailsAndOpensCardList() throws Exception {
        // logIn fills both fields, clicks the button, waits for the activity to finish and returns
        // the intent it started.
        Intent next = logIn(EMAIL, PASSWORD);

        assertEquals(NfcManagerActivity.class.getName(), next.getComponent().getClassName());
        LoginManager saved = new LoginManager(RuntimeEnvironment.getApplication());
        assertEquals("7", saved.getCompanyId());
        assertEquals("Galbevo Demo School", saved.getCompanyName());
        assertEquals(EMAIL, saved.getLoginUser());
        assertEquals(PASSWORD, saved.getLoginPass());
        // No value in the "NFC-Writer" preferences equals the plain password, yet getLoginPass
        // still returns it.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("NFC-Writer", Context.MODE_PRIVATE).getAll().containsValue(PASSWORD));
        assertTrue(saved.getLoginDetails().contains("\"business_unit\""));
    }

    @Test
    public void wrongPasswordByDoneKeyShowsServerMessageAndStays() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.userName.setText(EMAIL);
        login.passWord.setText("wrong");
        // The done action on the password field, not the button, must also start a login.
        login.passWord.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Waits for an error-type dialog in particular, so a dialog of another type shown earlier
        // does not end the wait.
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals("Invalid email or password", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldOrNoNetworkSendsNoRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.userName.setText(EMAIL);
        login.loginButton.performClick();
        // Only the empty password field gets an error; the filled email field gets none.
        assertEquals("Required field", login.passWord.getError().toString());
        assertNull(login.userName.getError());

        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network removed, the next click ends at the connectivity check and a
        // toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login.passWord.setText(PASSWORD);
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());

        // Gives any late request half a second and runs queued work before checking that no dialog
        // appeared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
