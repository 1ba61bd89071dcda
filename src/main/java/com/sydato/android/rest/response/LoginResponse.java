/*
 * Gson-mapped login result: a response code, server_time, and a nested "data" object with the jwt,
 * the gbst value and the user. The class has getters only, so its fields change only through
 * Gson's reflective filling.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.User;

public class LoginResponse {

    @SerializedName("data")
    private Data data;

    /**
     * A long rather than an int, so large numeric server times fit.
     */
    @SerializedName("server_time")
    private long serverTime;

    @SerializedName("code")
    private int code;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Inner class reached through getData(); it is null when the JSON has no "data" object.
     */
    public class Data {

        @SerializedName("jwt")
        private String jwt;

        @SerializedName("gbst")
        private String gbst;

        @SerializedName("user")
        private User user;

        public String getGbst() {
            return gbst;
        }

        public String getJwt() {
            return jwt;
        }

        public User getUser() {
            return user;
        }
    }
}
