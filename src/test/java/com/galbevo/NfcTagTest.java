/*
 * Robolectric tests of the NFC paths: writing a scanned tag's serial onto a chosen list entry,
 * keeping the entry when the update fails, looking up a scanned card in the list, converting ids
 * to serials, DES encryption of tag text, and appending records to an NDEF tag. Before each test
 * NFC is switched on and the activity is opened with a real login. Scans arrive as new intents
 * through the activity controller. ndefTag backs a Tag with a dynamic proxy of INfcTag, so writes
 * and reads go through the real Ndef class.
 */
package com.galbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.INfcTag;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.galbevo.com.codevog.encryption.des.DesEncryptor;
import com.galbevo.com.codevog.encryption.des.exceptions.AccessToTagDeniedException;
import com.galbevo.com.codevog.encryption.des.exceptions.BadPasswordLengthException;
import com.galbevo.models.CardList;
import com.galbevo.utils.MyUtils;
import com.galbevo.utils.NfcHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NfcTagTest extends TestBackend {
    /** Chen Wei's card in the stand-in's data: id bytes 78 56 34 12 are serial 0305419896. */
    static final byte[] CHEN_WEI_TAG = {0x78, 0x56, 0x34, 0x12};
    /**
     * Reversed, these bytes read 0x00030201, or 197121, which is padded to the 0000197121 expected
     * after a write.
     */
    static final byte[] NEW_TAG = {0x01, 0x02, 0x03, 0x00};

    /**
     * Kept so scans can be delivered as new intents to the same activity instance.
     */
    ActivityController<NfcManagerActivity> controller;
    NfcManagerActivity activity;

    @Before
    public void openWithNfc() throws Exception {
        // The NFC feature and an enabled adapter must both exist before setup, so the activity can
        // register with the adapter as it starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        controller = Robolectric.buildActivity(NfcManagerActivity.class, logIn(EMAIL, PASSWORD)).setup();
        activity = controller.get();
        // Waits for all four rows, not just the first, so every lookup below sees the full list.
        waitFor("the first list", () -> NfcManagerActivityTest.names(activity).size() == 4);
    }

    void scan(byte[] id) {
        // The scan carries only the raw id bytes in EXTRA_ID; no Tag object is attached.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id));
    }

    void tapAndScan(String name, byte[] id) throws InterruptedException {
        // Clicks every row whose text equals the name; the loop does not stop after a match.
        for (TextView row : NfcManagerActivityTest.shown(activity)) {
            if (row.getText().toString().equals(name)) {
                row.performClick();
            }
        }
        // An entry that already has a card first asks whether to overwrite, and this confirms it
        // by its exact text.
        if (ShadowDialog.getLatestDialog() instanceof SweetAlertDialog) {
            NfcManagerActivityTest.confirm("Card already Encoded. Are you sure you want to overwrite?");
        }
        // The write prompt is a platform AlertDialog titled with the entry's name, separate from
        // the SweetAlert dialogs.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Touch NFC card to write data of " + name, shadowOf(prompt).getTitle().toString());
        scan(id);
        // Waits past the progress dialog for the success or error result of the update request.
        waitFor("the update's answer", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() != SweetAlertDialog.PROGRESS_TYPE);
    }

    /**
     * Reads the card value from the activity's cardList field rather than from the rows, so the
     * data is checked even before the list redraws.
     */
    String card(String name) {
        for (CardList entry : activity.cardList) {
            if (entry.getName().equals(name)) {
                return entry.getCard();
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void givesHolderTheScannedSerial() throws Exception {
        // The activity registers itself with the NFC adapter during setup.
        assertSame(activity, shadowOf(NfcAdapter.getDefaultAdapter(activity)).getEnabledActivity());
        tapAndScan("Maria Lopez", NEW_TAG);
        SweetAlertDialog answer = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, answer.getAlerType());
        // The success dialog is confirmed before the card value is checked, and the write prompt
        // must be closed by then.
        answer.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals("0000197121", card("Maria Lopez"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        waitFor("the entry to move among the encoded ones",
                () -> NfcManagerActivityTest.names(activity).equals(List.of("adam Brown", "Maria Lopez", "Bella Stone", "Chen Wei")));

        // Refresh replaces the cardList object, so an identity comparison detects the reload. The
        // serial surviving the reload shows the backend kept the update.
        List<CardList> before = activity.cardList;
        activity.findViewById(R.id.refreshButton).performClick();
        waitFor("the reloaded list", () -> activity.cardList != before);
        assertEquals("0000197121", card("Maria Lopez"));
    }

    @Test
    public void failedUpdateLeavesEntryAsItWas() throws Exception {
        // Stopping the backend first makes the update request fail.
        server.stop();
        tapAndScan("Bella Stone", NEW_TAG);
        SweetAlertDialog answer = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.ERROR_TYPE, answer.getAlerType());
        answer.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // The entry keeps its earlier card value.
        assertEquals("0123456789", card("Bella Stone"));
    }

    @Test
    public void scannedCardIsLookedUpInTheList() {
        scan(CHEN_WEI_TAG);
        // Runs queued main-thread work so the dialog fragment is shown before it is looked up by
        // its tag.
        shadowOf(activity.getMainLooper()).idle();
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Info Dialog");
        View content = info.getDialog().getWindow().getDecorView();
        assertEquals("Chen Wei", ((TextView) content.findViewById(R.id.name_value)).getText().toString());
        assertEquals("6A", ((TextView) content.findViewById(R.id.class_value)).getText().toString());
        // The phone label is hidden for this entry.
        assertEquals(View.GONE, content.findViewById(R.id.phone_lable).getVisibility());
        ArrayList<View> title = new ArrayList<>();
        // The title text appears exactly once in the dialog.
        content.findViewsWithText(title, "Card Information", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());

        // An id that matches no entry in the current list gives a toast instead of the dialog.
        scan(new byte[]{0x11, 0x22, 0x33, 0x44});
        assertEquals("Card Not Found in this List", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serialIsReversedIdBytesPaddedToTenDigits() {
        assertEquals("0305419896", MyUtils.getDecimal(MyUtils.ByteArrayToHexString(CHEN_WEI_TAG)));
        // Four 0xFF bytes give 4294967295, so the id is read as unsigned, and the largest 32-bit
        // value still fits in ten digits.
        assertEquals("4294967295", MyUtils.getDecimal(MyUtils.ByteArrayToHexString(new byte[]{-1, -1, -1, -1})));
    }

    @Test
    public void tagTextIsDecryptedWithItsKeyOnly() throws Exception {
        // An eight-character key is accepted, and a round trip through encrypt and decrypt returns
        // the input.
        DesEncryptor writer = new DesEncryptor("k3y-8chr");
        assertEquals("Chen Wei", writer.decrypt(writer.encrypt("Chen Wei")));
        // Each string is encrypted and stored as its own record in a single message, which is the
        // form the helper reads back.
        NdefMessage message = new NdefMessage(NfcHelper.convertStringToNdefRecord(writer.encrypt("Chen Wei")),
                NfcHelper.convertStringToNdefRecord(writer.encrypt("6A")));
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message});

        // The intent carries the message in its EXTRA_NDEF_MESSAGES array, which is where
        // getMessagesFromTag takes it from.
        NdefMessage[] read = NfcHelper.getMessagesFromTag(tag, activity);
        assertEquals(List.of("Chen Wei", "6A"), NfcHelper.getAllStringsFromMessagesArray(read, new DesEncryptor("k3y-8chr")));
        // Decrypting with a different eight-character key throws AccessToTagDeniedException
        // instead of returning other text.
        try {
            NfcHelper.getAllStringsFromMessagesArray(read, new DesEncryptor("wrongkey"));
            fail("a wrong key read the tag");
        } catch (AccessToTagDeniedException expected) {
        }
        try {
            // A key shorter than eight characters is rejected in the constructor.
            new DesEncryptor("short");
            fail("a 5-character key was taken");
        } catch (BadPasswordLengthException expected) {
        }
    }

    /** A writable NDEF tag as the NFC service reports it: it reads back what was written, at first nothing. */
    static Tag ndefTag(NdefMessage[] written) {
        Bundle extras = new Bundle();
        // Ndef reads the maximum length and the read-write state from these extras to report the
        // tag's capacity and writability.
        extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        // The proxy answers the service calls that Ndef makes. Writes keep the message in
        // written[0], reads return it, and every other call gets true, 0 or null according to its
        // return type.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "ndefWrite":
                            // The message arrives as the second argument, and returning 0 lets
                            // Ndef treat the write as successful.
                            written[0] = (NdefMessage) args[1];
                            return 0;
                        case "ndefRead":
                            // Returns null until the first write, which the helper sees as a tag
                            // without a message.
                            return written[0];
                        default:
                            return method.getReturnType() == boolean.class ? true : method.getReturnType() == int.class ? 0 : null;
                    }
                });
        // The tag reuses CHEN_WEI_TAG's id, and the extras bundle sits at the same index as the
        // NDEF technology.
        Tag tag = new Tag(CHEN_WEI_TAG, new int[]{TagTechnology.NDEF}, new Bundle[]{extras}, 1, 0, service);
        // Robolectric's connect() only keeps a flag; the tag is marked connected as the device would mark it.
        tag.setConnectedTechnology(TagTechnology.NDEF);
        return tag;
    }

    @Test
    public void recordIsAppendedToATagWithoutMessage() throws Exception {
        NdefMessage[] written = new NdefMessage[1];
        Tag tag = ndefTag(written);
        // The first write goes to an empty tag, so the message then holds only this record.
        assertTrue(NfcHelper.addStringToMessageAsRecordAndWriteOnTag("6A", tag, activity));
        assertEquals("String added to message as record tag.", ShadowToast.getTextOfLatestToast());
        assertTrue(NfcHelper.addStringToMessageAsRecordAndWriteOnTag("Chen Wei", tag, activity));
        // The second call read back the first message and appended to it, giving two records with
        // the new string last.
        assertEquals(2, written[0].getRecords().length);
        // The record's payload is exactly the string's bytes, with no language-code prefix.
        assertEquals("Chen Wei", new String(written[0].getRecords()[1].getPayload()));
    }
}
