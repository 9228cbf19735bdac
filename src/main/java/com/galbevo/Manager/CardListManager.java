/*
 * Stores one list string per company and user pair in the same "NFC-Writer" preferences file that
 * LoginManager uses. The key is companyId, then userId, then "listDetails", joined with nothing
 * between them.
 */
package com.galbevo.Manager;

import android.content.Context;
import android.content.SharedPreferences;

public class CardListManager {
    // Shared Preferences
    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;
    /**
     * Shared with LoginManager, so clearing either manager wipes both managers' entries.
     */
    private static final String PREF_NAME = "NFC-Writer";
    private static final String LIST_DETAILS = "listDetails";
    // Context
    private Context _context;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    public CardListManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.apply();
    }

    public void clearAppConfigDetails() {
        editor.clear();
        // commit writes synchronously and blocks the caller until the file is saved.
        editor.commit();
    }

    public String getListDetails(String userId, String companyId) {
        // Company "12" and user "7" read key "127listDetails". An empty string comes back when
        // nothing has been saved.
        return pref.getString(companyId + userId + LIST_DETAILS, "");
    }

    public void setListDetails(String value, String userId, String companyId) {
        editor.putString(companyId + userId + LIST_DETAILS, value);
        editor.commit();
    }
}
