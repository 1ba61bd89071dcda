/*
 * Runs sign-in through a Provider and turns each outcome into calls on one Listener.
 * startAuthentication asks the provider for credentials with this object as callback; once
 * credentials arrive it reports loading and starts a GetSession request against the account API,
 * whose results return through the GetSession.Listener methods. Most outcomes are forwarded to the
 * listener followed by onLoading(false). With no listener set, outcomes are dropped, though error
 * toasts still show, so setAuthListener should come before startAuthentication.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.GetSession;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.util.ToastUtil;

public class ProviderAuthenticator implements ProviderListener, GetSession.Listener {

    public interface Listener {
        void onSuccess(Provider provider);

        void onFailure();

        void onNeedCreateUser(CreateUserData createUserData);

        void onNeedPasswordChange(UserSignInResponse.Data userData, String email);

        void onCredentialsReceived(Provider provider);

        void onError(ErrorResponse errorResponse);

        void onLoading(boolean loading);
    }

    /**
     * Used directly for toasts; its application context is used for the API client and GetSession.
     */
    private final Context context;

    private Provider provider;
    private final AccountApi api;
    /**
     * May be null; every callback checks it before use.
     */
    private Listener authListener;

    public ProviderAuthenticator(Context context, Provider provider) {
        this.context = context;
        this.provider = provider;
        api = ApiUtil.newApi(context.getApplicationContext(), AccountApi.class);
    }

    @Override
    public void onCancelled() {
        if (authListener != null) {
            authListener.onFailure();
            authListener.onLoading(false);
        }
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        if (authListener != null) {
            authListener.onLoading(true);
            authListener.onCredentialsReceived(provider);
        }
        // The session request starts even when no listener is set.
        new GetSession(credentials, provider, this, context.getApplicationContext()).execute(api);
    }

    @Override
    public void onError(ErrorResponse.TYPE errorType, String message) {
        // A null type and any type other than NETWORK_ERROR show the same generic message; only
        // network errors get the connection hint.
        if (errorType == null) {
            ToastUtil.showToastCenter(context, R.string.UNKNOWN_ERROR);
        } else if (errorType == ErrorResponse.TYPE.NETWORK_ERROR) {
            ToastUtil.showToastCenter(context, R.string.ERROR_CHECK_CONNECTION);
        } else {
            ToastUtil.showToastCenter(context, R.string.UNKNOWN_ERROR);
        }

        if (authListener != null) {
            authListener.onFailure();
            authListener.onLoading(false);
        }
    }

    @Override
    public void onFinished() {
        // When GlobalsUtil.CURRENT_USER is still null after the session finishes, no callback is
        // made at all.
        if (GlobalsUtil.CURRENT_USER != null && authListener != null) {
            authListener.onSuccess(provider);
            authListener.onLoading(false);
        }
    }

    @Override
    public void onNeedCreateUser(CreateUserData createUserData) {
        if (authListener != null) {
            authListener.onNeedCreateUser(createUserData);
            authListener.onLoading(false);
        }
    }

    @Override
    public void onNeedPasswordChange(UserSignInResponse.Data userData, String email) {
        if (authListener != null) {
            // Unlike the other outcomes this one does not call onLoading(false), so the loading
            // state stays as the listener last set it.
            authListener.onNeedPasswordChange(userData, email);
        }
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        if (authListener != null) {
            authListener.onError(errorResponse);
            authListener.onLoading(false);
        }
    }

    public void setAuthListener(Listener authListener) {
        this.authListener = authListener;
    }

    public void startAuthentication() {
        // The provider's result is handled by this class's ProviderListener methods:
        // onCredentialsReceived, onCancelled and onError.
        provider.getCredentials(this);
    }
}
