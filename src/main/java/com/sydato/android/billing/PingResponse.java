/*
 * Gson body of a ping reply, holding the echoed client_ping_id that names which stored ping to
 * delete.
 */
package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

public class PingResponse {

    @SerializedName("client_ping_id")
    private String id;

    public PingResponse(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
