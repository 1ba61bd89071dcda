package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * This base class is used to model server JSON responses that have a numeric
 * "code" parameter indicating the status of the request and a "server_time"
 * parameter.
 */
public class LegacyBaseResponse {
    /**
     * Gson leaves 0 when "code" or "server_time" is missing from the JSON.
     */
    @SerializedName("code")
    int mCode;
    @SerializedName("server_time")
    long mServerTime;

    public int getCode() {
        return mCode;
    }
    public long getServerTime() { return mServerTime; }

    public void setCode(int code) {
        this.mCode = code;
    }
    public void setServerTime(long serverTime) { this.mServerTime = serverTime; }
}
