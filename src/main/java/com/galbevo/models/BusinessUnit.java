/*
 * Data holder for four string fields mapped from JSON keys of the same names. parseJson builds an
 * instance with Gson, and the getters and setters read and write the fields directly.
 */
package com.galbevo.models;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BusinessUnit{

    /**
     * SerializedName fixes the JSON key; Expose only has an effect with a Gson built to exclude
     * unexposed fields, and parseJson uses a plain Gson.
     */
    @SerializedName("unit_id")
    @Expose
    private String unit_id;
    @SerializedName("unit_name")
    @Expose
    private String unit_name;
    @SerializedName("license_number")
    @Expose
    private String license_number;
    @SerializedName("card_type")
    @Expose
    private String card_type;

    /**
     * A null json gives null, hence Nullable; malformed JSON throws JsonSyntaxException rather
     * than returning null.
     */
    @Nullable
    public static BusinessUnit parseJson(String json) {
        Type type = new TypeToken<BusinessUnit>() {}.getType();
        Gson g = new Gson();
        return g.fromJson(json, type);
    }

    public String getUnit_id() {
        return unit_id;
    }
    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }
    public String getUnit_name() {
        return unit_name;
    }
    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }
    public String getLicense_number() {
        return license_number;
    }
    public void setLicense_number(String license_number) {
        this.license_number = license_number;
    }
    public String getCard_type() {
        return card_type;
    }
    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }
}
