/*
 * Mutable CreateUserData: callers fill it through the three setters and pass it on as the
 * read-only interface; each getter returns null until its setter has run.
 */
package com.sydato.android.model;

import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

public class CreateUserDataImpl implements CreateUserData {
    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    private Credentials credentials;
    private ErrorResponse.ErrorDoesNotExistData.InitialData data;
    private Provider provider;

    @Override
    public ErrorResponse.ErrorDoesNotExistData.InitialData getInitialData() {
        return data;
    }

    @Override
    public Provider getProvider() {
        return provider;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    /**
     * Supplies the value that getInitialData returns.
     */
    public void setData(ErrorResponse.ErrorDoesNotExistData.InitialData data) {
        this.data = data;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }
}
