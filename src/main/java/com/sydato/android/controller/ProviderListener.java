package com.sydato.android.controller;

import com.sydato.android.model.Credentials;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

/**
 * Told how a provider's request for credentials ended.
 */
public interface ProviderListener {

    void onCancelled();

    void onCredentialsReceived(Provider provider, Credentials credentials);

    void onError(ErrorResponse.TYPE errorType, String message);
}
