/*
 * A plain holder for the code and server_time fields of a response, mapped by Gson names; both
 * default to 0 when absent.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

public class ServerResponseImpl {
    @SerializedName("code")
    private int code;
    @SerializedName("server_time")
    private long serverTime;

    public ServerResponseImpl() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
