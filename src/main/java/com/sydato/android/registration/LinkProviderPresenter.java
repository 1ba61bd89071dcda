/*
 * Callbacks for linking an account to a sign-in provider: per-provider success or failure, overall
 * completion, loading state, and profile data (person id, provider, email hint) received while
 * linking.
 */
package com.sydato.android.registration;

import androidx.annotation.NonNull;

import com.sydato.models.ErrorResponse;

public interface LinkProviderPresenter {
    void linkCredentialsSuccessful(String credential);
    void linkSuccessful(String linkProvider);
    void linkFailedWithError(String linkProvider, ErrorResponse.TYPE errorType, String message);
    void finishLinkingRequests();
    void updateData(boolean isLoading);
    void profileDataReceived(@NonNull String personId,
                             @NonNull String linkProvider,
                             @NonNull String emailHint);
}
