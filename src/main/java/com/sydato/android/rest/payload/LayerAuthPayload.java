/*
 * Gson-mapped pair of user_id and nonce, with a no-argument constructor and setters for
 * field-by-field filling and a two-argument constructor for direct creation.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

public class LayerAuthPayload {

    @SerializedName("user_id") private String userId;
    @SerializedName("nonce") private String nonce;

    /**
     * Leaves both fields null until the setters are called or Gson fills them.
     */
    public LayerAuthPayload() {};

    public String getNonce() {
        return nonce;
    }

    public String getUserId() {
        return userId;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public LayerAuthPayload(String userId, String nonce) {
        this.userId = userId;
        this.nonce = nonce;
    }
}
