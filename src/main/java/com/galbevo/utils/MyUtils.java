/*
 * Small static helpers for the UI and for card data: a coloured snackbar, typed toasts, parsing a
 * "lat,lon" string into a LatLng, byte-to-hex text, and turning a four-byte hex card code with
 * reversed byte order into a ten-digit decimal string. Nothing is shared between them; each works
 * on its arguments alone.
 */
package com.galbevo.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.galbevo.R;

import es.dmoral.toasty.Toasty;

import org.apache.commons.lang3.StringUtils;

public class MyUtils {

    public static void showSnackBar(View view, String message, int durationMillisecond){
        Log.e("SnackBar", message);
        Snackbar snackbar = Snackbar.make(view, message, durationMillisecond);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.appColor));
        // snackbar_text is the design library's id for the message view inside the snackbar.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    @Nullable
    public static LatLng parseLatLng(String Platlon) {
        try {
            // For "12.5,77.1" this gives LatLng(12.5, 77.1); StringUtils.split drops empty tokens,
            // and fewer than two parts or a non-number falls through to the catch.
            String plat_lon[] = StringUtils.split(Platlon, ",");
            return new LatLng(Double.parseDouble(plat_lon[0]), Double.parseDouble(plat_lon[1]));
        } catch (Exception e) {
            Log.e("Execption", e.getMessage());
        }
        // Any parse failure yields LatLng(0,0), not null.
        return new LatLng(0,0);
    }

    public static String ByteArrayToHexString(byte[] inarray)
    {
        int i, j, x;
        int in;
        String[] hex = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

        String out = "";

        j = 0;
        while (j < inarray.length)
        {
            x = inarray[j++];
            in = x & 0xff;
            i = (in >> 4) & 0xf;
            out += hex[i];
            i = in & 0xf;
            out += hex[i];
        }

        return out;
    }

    public static void showToast(Context context, String message, int duration, boolean withIcon, ToastMode toastMode) {
        // Each mode maps to the matching Toasty style; withIcon is ignored for NORMAL.
        switch (toastMode) {
            case NORMAL:
                Toasty.normal(context, message, duration).show();
                break;
            case ERROR:
                Toasty.error(context, message, duration, withIcon).show();
                break;
            case WARNING:
                Toasty.warning(context, message, duration, withIcon).show();
                break;
            case INFO:
                Toasty.info(context, message, duration, withIcon).show();
                break;
            case SUCCESS:
                Toasty.success(context, message, duration, withIcon).show();
                break;
            default:
                Toasty.normal(context, message, duration).show();
                break;
        }
    }
    /**
     * Uses only the first eight hex digits left after spaces and newlines are removed, so shorter
     * input makes substring throw. For example, "01 02 03 04" becomes "04030201", which is
     * 67305985 and is padded to "0067305985".
     */
    public static String getDecimal(String hex_) {

        hex_ = hex_.replace(" ", "");
        hex_ = hex_.replace("\n", "");

        // reverse the byte order of the first four bytes
        String d_1 = hex_.substring(6, 8);
        String d_2 = hex_.substring(4, 6);
        String d_3 = hex_.substring(2, 4);
        String d_4 = hex_.substring(0, 2);

        hex_ = d_1 + d_2 + d_3 + d_4;

        // Long is needed because four bytes reach 4294967295, past the int range; that maximum
        // already has ten digits, so every result ends up exactly ten digits long.
        String decimal = String.valueOf(Long.parseLong(hex_, 16));

        if (decimal.length() < 10) {

            // left-pad with zeros to 10 digits
            int padding = 10 - decimal.length();
            for (int i = 1; i <= padding; i++) {
                decimal = "0" + decimal;
                Log.e("Card Code Fixed", decimal);
            }
        }

        return decimal;

    }
}
