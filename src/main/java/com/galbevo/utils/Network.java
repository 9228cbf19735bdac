package com.galbevo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/*
    If ConnectionState value is 1 then there is WIFI
    If ConnectionState value is 2 then there is MOBILE Connection
    If ConnectionState value is 0 then No Internet Connection
*/
public class Network {
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;
    public static ConnectivityManager cm;

    /*Getting the connection state of the network and returning it*/
    public static int getConnectivityStatus(Context context) {
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    //Check Network is Available or Not
    public static boolean isAvailable(Context context) {
        int conn = Network.getConnectivityStatus(context);
        if(conn == TYPE_WIFI || conn == TYPE_MOBILE){
            if(cm.getActiveNetworkInfo().getState()==NetworkInfo.State.CONNECTED) {
                return cm.getActiveNetworkInfo().isConnected();
            } else{
                return false;
            }
        } else if(conn == TYPE_NOT_CONNECTED) {
            return false;
        } else {
            return false;
        }
    }

    //To Show Setting Window from Your Activity TO Set Wifi OR Mobile Data If Network is not available
    public static void showNetworkSettingsAlert(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Network settings");
        alertDialog.setMessage("Internet is Disabled. Please Enable");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }
}
