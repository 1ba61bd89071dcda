/*
 * Holds the token read from the identity_token field of a JSON response.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;

public class LayerAuthResponse {
    @SerializedName("identity_token")
    String identityToken;

    public String getIdentityToken() {
        return identityToken;
    }
}
