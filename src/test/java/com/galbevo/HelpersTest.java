/*
 * Tests two helpers: Validation.isEmailAddress on a field marked as not required, and
 * NfcHelper.getTagInfoText on a tag that offers only NfcA.
 */
package com.galbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.widget.EditText;

import com.galbevo.utils.NfcHelper;
import com.galbevo.utils.Validation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void optionalFieldIsCheckedOnlyWhenFilled() {
        EditText email = new EditText(RuntimeEnvironment.getApplication());
        email.setText("not-an-email");
        // Even with the required flag false, filled-in text is still checked, and a bad address
        // sets an error on the field.
        assertFalse(Validation.isEmailAddress(email, false));
        assertEquals("Invalid email", email.getError().toString());

        email.setText("");
        // An empty field passes and leaves no error behind.
        assertTrue(Validation.isEmailAddress(email, false));
        assertNull(email.getError());
    }

    @Test
    public void tagInfoOfTagWithoutNdefListsIdAndTechs() {
        // The tag is built directly from id bytes, one NfcA technology with empty extras, and a
        // null service, so it has no NDEF message.
        Tag tag = new Tag(new byte[]{0x78, 0x56, 0x34, 0x12}, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 1, 0, null);
        String info = NfcHelper.getTagInfoText(tag);
        // The id is printed as hex in the bytes' given order, and each technology appears as its
        // class name on a tab-indented line.
        assertTrue(info, info.contains("Tag ID : 0x78563412\n"));
        assertTrue(info, info.contains("\tandroid.nfc.tech.NfcA\n"));
        assertFalse(info, info.contains("NDEF TYPE"));
    }
}
