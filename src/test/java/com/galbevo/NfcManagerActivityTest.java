/*
 * Robolectric tests of NfcManagerActivity, opened with the intent a real login produces. They
 * cover loading and ordering the list, reloading it when the school or type spinner changes,
 * search, falling back to a stored list when a request fails, the offline toast, logout, the back
 * dialog and the permission requests. The helpers read rows from the RecyclerView's children, pick
 * spinner entries from their drop-down and confirm SweetAlert dialogs. Every wait goes through
 * waitFor so queued main-thread work keeps running.
 */
package com.galbevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.galbevo.Manager.CardListManager;
import com.galbevo.Manager.LoginManager;
import com.jaredrummler.materialspinner.MaterialSpinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NfcManagerActivityTest extends TestBackend {

    /**
     * Logs in first so the activity receives a real login intent and stored details, then waits
     * until at least one row is laid out.
     */
    static NfcManagerActivity open() throws InterruptedException {
        NfcManagerActivity activity = Robolectric.buildActivity(NfcManagerActivity.class, logIn(EMAIL, PASSWORD)).setup().get();
        waitFor("the first list", () -> shown(activity).size() > 0);
        return activity;
    }

    static List<TextView> shown(NfcManagerActivity activity) {
        RecyclerView list = activity.findViewById(R.id.students_listview);
        List<TextView> rows = new ArrayList<>();
        // Counts laid-out children rather than adapter items, so only rows the RecyclerView has
        // attached are returned. With no adapter yet, the result is empty.
        for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
            // Each row is taken to be a single TextView; any other row view makes this cast throw.
            rows.add((TextView) list.getChildAt(i));
        }
        return rows;
    }

    static List<String> names(NfcManagerActivity activity) {
        List<String> names = new ArrayList<>();
        for (TextView row : shown(activity)) {
            names.add(row.getText().toString());
        }
        return names;
    }

    @Test
    public void firstUnitListLoadsSortedByCardThenName() throws Exception {
        NfcManagerActivity activity = open();
        // Within a group the names are compared ignoring case, which is why the lower-case name
        // comes first. The second and third rows differ in text colour, black then gray.
        assertEquals(List.of("adam Brown", "Maria Lopez", "Bella Stone", "Chen Wei"), names(activity));
        List<TextView> rows = shown(activity);
        assertEquals(Color.BLACK, rows.get(1).getCurrentTextColor());
        assertEquals(Color.GRAY, rows.get(2).getCurrentTextColor());
    }

    /** Picks the entry of a spinner's drop-down as a user taps it (the selected one is not listed). */
    static void pick(NfcManagerActivity activity, int spinnerId, String entry) {
        MaterialSpinner spinner = activity.findViewById(spinnerId);
        ListView dropDown = spinner.getListView();
        for (int i = 0; i < dropDown.getAdapter().getCount(); i++) {
            if (entry.equals(dropDown.getAdapter().getItem(i).toString())) {
                // performItemClick goes through the list's item-click listener, so the spinner
                // reacts as it would to a tap, and the search stops at the first match.
                shadowOf(dropDown).performItemClick(i);
                return;
            }
        }
        // Also reached when the entry is the one already selected.
        throw new AssertionError(entry + " is not offered");
    }

    /**
     * Checks the latest dialog's text before pressing confirm, so the click cannot land on an
     * unexpected dialog. The cast fails if that dialog is not a SweetAlertDialog.
     */
    static void confirm(String contentText) {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(contentText, dialog.getContentText());
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
    }

    @Test
    public void choosingSchoolAndTypeReloadsTheirList() throws Exception {
        NfcManagerActivity activity = open();
        // A school change must send a new request for that school, keeping the current type.
        pick(activity, R.id.school_spinner, "South Campus");
        waitFor("South Campus's list", () -> names(activity).equals(List.of("Lena Fischer", "Ivan Petrov")));
        // Returns to the first school through the drop-down, which only lists entries other than
        // the current one.
        pick(activity, R.id.school_spinner, "North Campus");
        waitFor("North Campus's list", () -> names(activity).contains("Chen Wei"));
        // A type change reloads the list for the school chosen at that moment.
        pick(activity, R.id.type_spinner, "Staff");
        waitFor("North Campus's staff", () -> names(activity).equals(List.of("Omar Haddad")));
    }

    @Test
    public void searchKeepsNameOrIdMatchesIgnoringCase() throws Exception {
        NfcManagerActivity activity = open();
        SearchView search = activity.findViewById(R.id.search_view);
        // An upper-case query still matches, so the filter ignores case.
        search.setQuery("BELLA", false);
        waitFor("the name match", () -> names(activity).equals(List.of("Bella Stone")));
        // Keeps the adapter shown after filtering so a later change to it can be detected.
        RecyclerView.Adapter<?> shownAdapter = ((RecyclerView) activity.findViewById(R.id.students_listview)).getAdapter();
        search.setQuery("", false);
        Thread.sleep(300);
        // The looper is not run during the sleep, so any change to this adapter's count could only
        // come from another thread; it must still hold the single match.
        assertEquals("the shown list changed off the UI thread", 1, shownAdapter.getItemCount());
        // A numeric query matches against the entry's id rather than its name.
        search.setQuery("1003", false);
        waitFor("the id match", () -> names(activity).equals(List.of("Chen Wei")));
        search.setQuery("", false);
        waitFor("the whole list", () -> names(activity).size() == 4);
    }

    @Test
    public void failedRequestShowsCachedListOfThatSchool() throws Exception {
        NfcManagerActivity activity = open();
        // Visiting both schools while the backend is up stores the list of each.
        pick(activity, R.id.school_spinner, "South Campus");
        waitFor("South Campus's list", () -> names(activity).contains("Lena Fischer"));
        pick(activity, R.id.school_spinner, "North Campus");
        waitFor("North Campus's list", () -> names(activity).contains("Chen Wei"));

        // With the backend stopped, the next request fails, and the stored list for the chosen
        // school is shown along with an error dialog.
        server.stop();
        pick(activity, R.id.school_spinner, "South Campus");
        waitFor("the cached list", () -> names(activity).equals(List.of("Lena Fischer", "Ivan Petrov")));
        assertEquals("Error occurred please try again", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }

    @Test
    public void noNetworkGivesToastWithoutRequest() throws Exception {
        NfcManagerActivity activity = open();
        // Clears dialogs left over from opening, so the null check below sees only what the
        // refresh produced.
        ShadowDialog.reset();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, the refresh ends at a toast and opens no dialog.
        activity.findViewById(R.id.refreshButton).performClick();
        assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutClearsLoginAndCachedListsThenOpensLogin() throws Exception {
        NfcManagerActivity activity = open();
        Context app = RuntimeEnvironment.getApplication();
        // The list loaded on opening is stored under its type and school before logout.
        assertTrue(new CardListManager(app).getListDetails("Student", "North Campus").contains("Chen Wei"));
        activity.findViewById(R.id.logout).performClick();
        confirm("Are you sure? You want to Logout?");

        // Both stores are read back through new manager instances and must be empty after logout.
        assertEquals("", new LoginManager(app).getLoginDetails());
        assertEquals("", new CardListManager(app).getListDetails("Student", "North Campus"));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backAsksThenCloses() throws Exception {
        NfcManagerActivity activity = open();
        // Back does not close at once; the activity finishes only after the dialog is confirmed.
        activity.onBackPressed();
        assertEquals("Close Application!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        confirm("Are you sure? You want to close.");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForPermissionsAndExplainsDeclinedOnes() throws Exception {
        NfcManagerActivity activity = open();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The first request asks for the whole MULTI_PERMISSIONS array at once.
        assertArrayEquals(NfcManagerActivity.MULTI_PERMISSIONS, request.requestedPermissions);
        // FEATURE_NFC is not set here, unlike in NfcTagTest, so the activity reports that the
        // device lacks NFC.
        assertEquals("This device doesn't support NFC.", ShadowToast.getTextOfLatestToast());

        // Granting two permissions first means the explanation must leave those two out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.NFC);
        activity.onPermissionNeedExplanation(Manifest.permission.READ_PHONE_STATE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The permissions still missing are joined one per line, and the granted NFC permission
        // must not appear.
        assertTrue(message, message.contains(Manifest.permission.READ_PHONE_STATE + "\n" + Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(message, !message.contains(Manifest.permission.NFC));

        // Accepting the explanation requests permissions again, without the two just granted, in
        // the order asserted below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] again = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, again);
    }
}
