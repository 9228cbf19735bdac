/*
 * Gson-mapped card list entry holding an id, name, card value and class name, each read from the
 * JSON key of the same name.
 */
package com.galbevo.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardList{

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("card")
    @Expose
    private String card;
    @SerializedName("class_name")
    @Expose
    private String class_name;

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getCard() {
        return card;
    }
    /**
     * This is the only setter, so the card value can be replaced after parsing; the other three
     * fields are set only when Gson fills them.
     */
    public void setCard(String card) {
        this.card = card;
    }
    public String getClass_name() {
        return class_name;
    }
}
