/*
 * Keeps login state for the app in the "NFC-Writer" preferences file: company id and name, user
 * name and the raw login response. The password lives only in a static field, shared by every
 * instance and lost when the process ends. Each setter commits at once, so LoginActivity's five
 * setter calls make five synchronous writes.
 */
package com.galbevo.Manager;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginManager {
    // Shared Preferences
    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;
    private static final String PREF_NAME = "NFC-Writer";
    private static final String COMPANY_ID = "company_id";
    private static final String COMPANY_NAME = "company_name";
    private static final String LOGIN_DETAILS = "loginDetails";
    private static final String LOGIN_USER = "loginUser";
    private static final String LOGIN_PASS = "loginPass";
    // Context
    private Context _context;
    private int PRIVATE_MODE = Context.MODE_PRIVATE;
    // The password is kept in memory only, never in the preferences file.
    private static String loginPass = "";

    public LoginManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        editor.apply();
    }

    public void clearAppConfigDetails() {
        // Resets the in-memory password too. clear() empties the whole shared file, including
        // CardListManager's list entries.
        loginPass = "";
        editor.clear();
        editor.commit();
    }

    public String getCompanyId() {
        // An empty string comes back before any login or after a clear.
        return pref.getString(COMPANY_ID, "");
    }

    public void setCompanyId(String value) {
        editor.putString(COMPANY_ID, value);
        editor.commit();
    }

    public String getCompanyName() {
        return pref.getString(COMPANY_NAME, "");
    }

    public void setCompanyName(String value) {
        editor.putString(COMPANY_NAME, value);
        editor.commit();
    }

    public String getLoginDetails() {
        // Holds the server's JSON response exactly as received.
        return pref.getString(LOGIN_DETAILS, "");
    }

    public void setLoginDetails(String value) {
        editor.putString(LOGIN_DETAILS, value);
        editor.commit();
    }
    public String getLoginUser() {
        return pref.getString(LOGIN_USER, "");
    }

    public void setLoginUser(String value) {
        editor.putString(LOGIN_USER, value);
        editor.commit();
    }
    public String getLoginPass() {
        // After a process restart this is "" even though the user and company are still stored, so
        // callers cannot assume it matches getLoginUser.
        return loginPass;
    }

    public void setLoginPass(String value) {
        loginPass = value;
        // removes a password that an earlier version stored
        editor.remove(LOGIN_PASS);
        editor.commit();
    }
}
