/*
 * Sends the sign-in call through AccountApi.login with the provider, bundle id and credentials
 * that GetSession sets.
 */
package com.sydato.android.network;

import com.sydato.android.model.UserSignInResponse;

public class LoginRequest extends CurrentUserRequest {
    @Override
    protected UserSignInResponse executeRequest(AccountApi api) {
        return api.login(provider, bundleId, credentials);
    }
}
