/*
 * Callbacks a credentials interactor uses to report sign-in outcomes, format errors, loading state
 * and follow-up steps to its presenter. Request codes 19 and 20 are shared with the activities
 * that start password-change and forgot-password screens.
 */
package com.sydato.android.registration;

import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.models.ErrorResponse;
import com.sydato.util.eventbus.Event;

public interface CredentialsPresenter {

    int CHANGE_PASSWORD_REQUEST = 19;
    int FORGOT_PASSWORD_REQUEST = 20;

    void credentialsAuthenticationFailed(ErrorResponse.TYPE errorType, String message);
    void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE errorType);
    void credentialsReceived(String organizationId);
    void credentialsSuccessful();
    void needCreateUser(CreateUserData createUserData);
    void needPasswordChange(UserSignInResponse.Data data, String email);
    void updateData(Boolean isLoading);

    public static class NeedCreateUserEvent extends Event {}
    public static class BackEvent extends Event {}
}
