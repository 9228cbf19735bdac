/*
 * Static wrapper around one shared AsyncHttpClient. get and post pass each request to it tagged
 * with the caller's context, set a one-minute timeout on it and log the URL with its query
 * parameters. cancel stops every request tagged with a given context.
 */
package com.galbevo.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MyHttpClient {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void cancel(Context context){
        // true lets requests that are already running be interrupted.
        client.cancelRequests(context,true);
    }


    public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(context, url, params, responseHandler);
        setTimeout(60000);
        Log.e("Url", url+"?"+params.toString());
    }


    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        setTimeout(60000);
        client.post(context, url, params, responseHandler);
        Log.e("Url", url+"?"+params.toString());
    }


    public static void setTimeout(int timeout) {
        client.setTimeout(timeout);
    }
}
