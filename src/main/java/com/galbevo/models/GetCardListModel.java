/*
 * Reply to a card-list request. Gson fills the status, the message and a list of CardList entries,
 * and parseJson turns a JSON string into one instance.
 */
package com.galbevo.models;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetCardListModel{

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Gson leaves fields absent from the JSON at their default, so this list stays null when the
     * "card_list" key is missing.
     */
    @SerializedName("card_list")
    @Expose
    private List<CardList> card_list;

    @Nullable
    public static GetCardListModel parseJson(String json) {
        Type type = new TypeToken<GetCardListModel>() {}.getType();
        Gson g = new Gson();
        return g.fromJson(json, type);
    }

    public String getStatus() {
        return status;
    }
    public String getMessage() {
        return message;
    }
    public List<CardList> getCard_list() {
        return card_list;
    }
}
