/*
 * Static helpers for writing strings to NFC tags as NDEF data, reading them back from a
 * tag-discovery intent, and describing a tag as text. Both write paths wrap the string in a
 * text/plain MIME record. One appends that record to the records already on the tag; the other
 * replaces the whole message and can also lock the tag. Each write path connects through Ndef,
 * checks that the tag is writable and large enough, and reports the outcome with a short toast,
 * returning true only after a write or format succeeds. On the reading side, every record payload
 * is passed through a DesEncryptor, and a null result rejects the whole read.
 */
package com.galbevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Parcelable;
import android.widget.Toast;

import com.galbevo.com.codevog.encryption.des.DesEncryptor;
import com.galbevo.com.codevog.encryption.des.exceptions.AccessToTagDeniedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NfcHelper {

    /**
     * The payload is the string's bytes in the platform default charset, with an empty ID;
     * getAllStringsFromMessagesArray rebuilds payloads with new String, which also uses the
     * default charset.
     */
    public static NdefRecord convertStringToNdefRecord (String string) {
        byte[] bytes =  string.getBytes();
        return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/plain".getBytes(), new byte[0], bytes);
    }

    /**
     * Arrays have a fixed length, so a copy one slot longer is made and the new record goes in the
     * last slot; with 2 existing records the result has 3, the new one at index 2.
     */
    private static NdefRecord[] addElementToNdefRecordArray(NdefRecord[] existingNdefRecordArray, NdefRecord newNdefRecord) {
        NdefRecord[] copy = Arrays.copyOf(existingNdefRecordArray, existingNdefRecordArray.length + 1);
        copy[existingNdefRecordArray.length] = newNdefRecord;

        return copy;
    }

    /**
     * An NDEF write replaces the tag's whole content, so the current message is read and the new
     * record appended before rewriting. Returns false if the tag has no Ndef, is read-only or too
     * small, or on any exception.
     */
    public static boolean addStringToMessageAsRecordAndWriteOnTag (String string, Tag nfcTag, Context context) {
        // the tag connection is closed when the try block is left
        try (Ndef ndef = Ndef.get(nfcTag)) {
            if (ndef != null) {
                ndef.connect();
                // convert String to NdefRecord
                NdefRecord[] newNdefRecordArr = new NdefRecord[1];
                newNdefRecordArr[0] = convertStringToNdefRecord(string);
                // add new record to the old records; a tag without a message has none
                NdefMessage existingMessage = ndef.getNdefMessage();
                // With no existing message the array starts empty, so the written message holds
                // only the new record.
                NdefRecord [] existingNdefRecordArr = existingMessage != null ? existingMessage.getRecords() : new NdefRecord[0];
                existingNdefRecordArr = addElementToNdefRecordArray(existingNdefRecordArr, newNdefRecordArr[0]);
                // create new message
                NdefMessage message = new NdefMessage(existingNdefRecordArr);

                if (ndef.isWritable()) {
                    // Capacity is checked against the serialized full message, old records
                    // included, so an append can overflow even for a short string; with a capacity
                    // of 137 bytes and a 150-byte message nothing is written.
                    int size = message.toByteArray().length;
                    if (ndef.getMaxSize() < size) {
                        toast("Tag capacity is " + ndef.getMaxSize() + " bytes, message is " + size + " bytes.", context);
                        return false;
                    } else {
                        ndef.writeNdefMessage(message);
                        toast("String added to message as record tag.", context);
                        return true;
                    }
                } else {
                    toast("Tag is read-only.", context);
                    return false;
                }
            }
        } catch (Exception e) {
            toast("Failed to write tag", context);
        }

        return false;
    }
    /**
     * Writes a one-record message that replaces anything on the tag; lockTag only has an effect on
     * the Ndef path, not when the tag is formatted.
     */
    public static boolean createNdefMessageFromStringAndWriteOnTag (String string, Tag nfcTag, Context context, boolean lockTag) {
        NdefRecord[] newNdefRecordArr = new NdefRecord[1];
        newNdefRecordArr[0] = convertStringToNdefRecord(string);
        NdefMessage message = new NdefMessage(newNdefRecordArr);


        // Get an instance of Ndef for the tag; it is closed when the try block is left.
        try (Ndef ndef = Ndef.get(nfcTag)) {
            if (ndef != null) {
                ndef.connect();
                if (ndef.isWritable()) {
                    int size = message.toByteArray().length;
                    if (ndef.getMaxSize() < size) {
                        toast("Tag capacity is " + ndef.getMaxSize() + " bytes, message is " + size + " bytes.", context);
                        return false;
                    } else {
                        ndef.writeNdefMessage(message);
                        // Make a tag read only so can only be read and never overwritten
                        if(lockTag) {
                            // A tag that cannot be made read-only is left writable without a
                            // message, and success is still reported because the write already
                            // happened.
                            if (ndef.canMakeReadOnly()) {
                                ndef.makeReadOnly();
                            }
                        }
                        toast("Tag wrote successfully.", context);
                        return true;
                    }
                } else {
                    toast("Tag is read-only.", context);
                    return false;
                }
            }
            // Reached only when Ndef.get returned null, i.e. the tag does not expose NDEF yet.
            NdefFormatable format = NdefFormatable.get(nfcTag);
            if (format != null) {
                try (NdefFormatable connectedFormat = format) {
                    format.connect();
                    // Formatting writes the message in the same step, so no separate write
                    // follows.
                    format.format(message);
                    toast("Formatted tag and wrote message", context);
                    return true;
                } catch (IOException e) {
                    toast("Failed to format tag.", context);
                    return false;
                }
            }
            toast("Tag doesn't support NDEF.", context);
            return false;

        } catch (Exception e) {
            // Any failure, such as the tag leaving the field mid-write, ends here and falls
            // through to return false.
            toast("Failed to write tag", context);
        }

        return false;
    }
    private static void toast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Extracts the NDEF messages from an NFC intent.
     * Finishes the activity if the intent is not an NFC discovery intent.
     */
    public static NdefMessage[] getMessagesFromTag(Intent intent, Activity activity){
        String action = intent.getAction();
        NdefMessage[] msgs = null;
        // Any other action, including tech-discovered intents, finishes the activity and returns
        // null, so callers must check for null.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                ) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                    msgs = new NdefMessage[rawMsgs.length];
                    for (int i = 0; i < rawMsgs.length; i++) {
                        msgs[i] = (NdefMessage) rawMsgs[i];
                    }
            } else {
                // A discovery intent without the NDEF extra still yields one message holding one
                // empty TNF_UNKNOWN record, so callers always get a non-empty array here.
                byte[] empty = new byte[0];
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
                NdefMessage msg = new NdefMessage(new NdefRecord[] {
                        record
                });
                msgs = new NdefMessage[] {
                        msg
                };
            }
        } else {
            Toast.makeText(activity, "Unknown intent.", Toast.LENGTH_LONG).show();
            activity.finish();
        }

        return msgs;
    }
    /**
     * Obtem todas as strings de todos os NDEF Messages de um NDEF Message[].
     * @param messages Array of NDEF messages
     * @param encryptor encryptor/decryptor for decrypting the string
     * @return a list with all decrypted strings
     * @throws AccessToTagDeniedException
     */
    public static List<String> getAllStringsFromMessagesArray(NdefMessage[] messages, DesEncryptor encryptor) throws AccessToTagDeniedException {

        List<String> NfcTagcontentList = new ArrayList<String>();

        // Messages and then records are walked in order, so the list keeps the tag's record order.
        for(int i = 0; i<messages.length; i++) {
            NdefRecord[] records = messages[i].getRecords();
            for(int j = 0; j<records.length; j++) {
                NdefRecord record = records[j];
                String contentText = encryptor.decrypt(new String(record.getPayload()));
                // One null result from decrypt aborts the whole call, so no partial list is ever
                // returned.
                if(contentText == null) {
                    throw new AccessToTagDeniedException();
                }
                NfcTagcontentList.add(contentText);
            }
        }

        return NfcTagcontentList;
    }

    /**
     * Returns null when the tag ID is null or empty.
     */
    public static String getIdFromNFCTag(Tag tag){
        return convertByteArrayToString(tag.getId());
    }

    /**
     * Each byte becomes two lowercase hex digits after "0x"; for {0x04, (byte) 0xA1} the result is
     * "0x04a1". Masking with 0x0F after the shift drops the sign extension of negative bytes.
     */
    private static String convertByteArrayToString(byte[] ba) {
        StringBuilder hex = new StringBuilder("0x");
        if (ba == null || ba.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < ba.length; i++) {
            buffer[0] = Character.forDigit((ba[i] >>> 4) & 0x0F, 16);
            buffer[1] = Character.forDigit(ba[i] & 0x0F, 16);
            System.out.println(buffer);
            hex.append(buffer);
        }
        return hex.toString();
    }

    /**
     * The ID line reads "null" when the tag has no ID, and each technology class is listed on its
     * own tab-indented line.
     */
    public static String getTagInfoText(Tag tag) {
        tag.describeContents();
        String ID = getIdFromNFCTag(tag);

        tag.toString();
        String[] techlist = tag.getTechList();

        StringBuffer tagInfoText = new StringBuffer();
        tagInfoText.append("TAG INFO");
        tagInfoText.append('\n');
        tagInfoText.append("Tag ID : "+ID+"\n");

        tagInfoText.append("TECH LIST (Target technology classes)\n");
        for(int i=0; i<techlist.length; i++)
        {
            tagInfoText.append("\t"+techlist[i]);
            tagInfoText.append('\n');
        }



        Ndef ndef = Ndef.get(tag);
        // a tag without NDEF has no NDEF details to list
        if (ndef != null) {
            String ndeftype = ndef.getType();
            // The maximum NDEF message size, in bytes, that the tag can hold.
            int  maxsize = ndef.getMaxSize();
            boolean iswriteable = ndef.isWritable();
            boolean canMakeReadonly = ndef.canMakeReadOnly();

            tagInfoText.append("NDEF TYPE = "+ndeftype+"\n");
            tagInfoText.append("MAX SIZE : " + (Integer.toString(maxsize) + " bytes\n"));
            tagInfoText.append("Is writable : "+ Boolean.toString(iswriteable)+"\n");
            tagInfoText.append("Is can make read only : "+ Boolean.toString(canMakeReadonly)+"\n");
        }

        return tagInfoText.toString();
    }
}
