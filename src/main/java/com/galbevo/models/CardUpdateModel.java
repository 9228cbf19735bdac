/*
 * Reply to a card update, holding a status and a message that parseJson fills from a JSON string
 * through Gson.
 */
package com.galbevo.models;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CardUpdateModel{

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * Builds a new Gson on each call and maps by the model's type. A null or empty string gives
     * null, and malformed JSON makes Gson throw.
     */
    @Nullable
    public static CardUpdateModel parseJson(String json) {
        Type type = new TypeToken<CardUpdateModel>() {}.getType();
        Gson g = new Gson();
        return g.fromJson(json, type);
    }

    public String getStatus() {
        return status;
    }
    public String getMessage() {
        return message;
    }
}
