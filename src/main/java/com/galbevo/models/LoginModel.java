/*
 * Reply to a login request, parsed by Gson from a JSON string into a status, a message, a nested
 * Login with a company id and name, and lists of BusinessUnit and CardType entries. Callers read
 * each part through its getter. Because Login is a static nested class, it needs no enclosing
 * LoginModel to be created.
 */
package com.galbevo.models;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class LoginModel{

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("login")
    @Expose
    private Login login;
    @SerializedName("business_unit")
    @Expose
    private List<BusinessUnit> business_unit;
    @SerializedName("card_type")
    @Expose
    private List<CardType> card_type;

    @Nullable
    public static LoginModel parseJson(String json) {
        Type type = new TypeToken<LoginModel>() {}.getType();
        Gson g = new Gson();
        // A null or empty string yields null rather than an instance, hence the Nullable mark. Any
        // list missing from the JSON stays null as well.
        return g.fromJson(json, type);
    }

    public String getStatus() {
        return status;
    }
    public String getMessage() {
        return message;
    }
    public Login getLogin() {
        return login;
    }
    public List<BusinessUnit> getBusiness_unit() {
        return business_unit;
    }
    public List<CardType> getCard_type() {
        return card_type;
    }

    public static class Login {
        @SerializedName("company_id")
        @Expose
        private String company_id;
        @SerializedName("name")
        @Expose
        private String name;

        public String getCompany_id() {
            return company_id;
        }
        public String getName() {
            return name;
        }
    }
}
