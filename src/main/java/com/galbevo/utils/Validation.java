package com.galbevo.utils;

import android.widget.EditText;

import java.util.regex.Pattern;

public class Validation {

    // Regular Expression
    private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private static final String PHONE_REGEX = "^[0\\+]*[0-9]{7,}$";
    private static final String NUMBER_REGEX = "^[0-9]+$";

    // Error Messages
    private static final String REQUIRED_MSG = "Required field";
    private static final String EMAIL_MSG = "Invalid email";
    private static final String PHONE_MSG = "Invalid phone";
    private static final String NUMBER_MSG = "Invalid number";
    private static final String PASSWORD_MSG = "Password mismatch";

    /**
     * Has text.
     *
     * @param name the name
     * @return true, if successful
     */
    public static boolean hasText(EditText name) {
        String text = name.getText().toString().trim();
        name.setError(null);
        // length 0 means there is no text
        if (text.length() == 0) {
            name.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }
    public static boolean hasText(EditText name, String message) {
        String text = name.getText().toString().trim();
        name.setError(null);
        // length 0 means there is no text
        if (text.length() == 0) {
            name.setError(message);
            return false;
        }
        return true;
    }
    /**
     * Checks if is email address.
     *
     * @param email the email
     * @param required the required
     * @return true, if is email address
     */
    public static boolean isEmailAddress(EditText email, boolean required) {
        return isValid(email, EMAIL_REGEX, EMAIL_MSG, required);
    }

    /**
     * Checks if is number.
     *
     * @param editText the edit text
     * @param required the required
     * @return true, if is number
     */
    public static boolean isNumber(EditText editText, boolean required) {
        return isValid(editText, NUMBER_REGEX, NUMBER_MSG, required);
    }

    /**
     * Checks if is decimal.
     *
     * @param editText the edit text
     * @param required the required
     * @return true, if is decimal
     */
    public static boolean isDecimal(EditText editText, boolean required) {
        String decimalRegex = "^[0-9]+\\.?[0-9]{0,2}$";

        return isValid(editText, decimalRegex, "Invalid number format.\neg. 1234.00", required);
    }

    /**
     * Checks if is password.
     *
     * @param editText the edit text
     * @return true, if is password
     */
    public static boolean isPassword(EditText editText) {
        String text = editText.getText().toString().trim();
        if( text.length() < 6) {
            editText.setError("Password length should min 6 characters");
            return  false;
        }
        return true;
    }


    /**
     * checks if is phone number
     * @param phone to be validated
     * @param required if required
     * @return true if is valid phone, false otherwise
     */
    public static boolean isPhoneNumber(EditText phone, boolean required) {
        return isValid(phone, PHONE_REGEX, PHONE_MSG, required);
    }

    /**
     * checks if is valid checking with regular expression
     * @param editText to be validated
     * @param regex regular expression
     * @param errMsg error message
     * @param required if required
     * @return true if is valid, false otherwise
     */
    public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {

        String text = editText.getText().toString().trim();
        // clearing the error, if it was previously set by some other values
        editText.setError(null);

        // text required and editText is blank, so return false
        if ( required && !hasText(editText) ) return false;

        // text given (or required) and pattern doesn't match so returning false
        if ((required || text.length() > 0) && !Pattern.matches(regex, text)) {
            editText.setError(errMsg);
            return false;
        };

        return true;
    }

    /**
     * Match password.
     *
     * @param pin the pin
     * @param confirmPin the confirm pin
     * @return true, if successful
     */
    public static boolean matchPassword(EditText pin, EditText confirmPin) {
        String confirmedPin = confirmPin.getText().toString();
        String password = pin.getText().toString();

        // Checking the password matches the confirm pin
        if( password.equals(confirmedPin) ) {
            pin.setError(null);
            confirmPin.setError(null);
            return true;
        }
        confirmPin.setError(PASSWORD_MSG);
        return false;
    }
}
