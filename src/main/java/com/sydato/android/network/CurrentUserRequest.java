/*
 * Shared base for sign-in requests that holds the provider, bundle id and credentials as string
 * parts for subclasses to pass to AccountApi.
 */
package com.sydato.android.network;

import com.sydato.android.model.UserSignInResponse;

import retrofit.mime.TypedString;

public abstract class CurrentUserRequest extends ApiRequest<UserSignInResponse> {

    protected TypedString provider;
    protected TypedString bundleId;
    protected TypedString credentials;

    public void setProvider(String provider) {
        // These setters wrap the argument as given, with no null replacement.
        this.provider = new TypedString(provider);
    }

    public void setBundleId(String bundleId) {
        this.bundleId = new TypedString(bundleId);
    }

    public void setCredentials(String credentials) {
        this.credentials = new TypedString(credentials);
    }
}
