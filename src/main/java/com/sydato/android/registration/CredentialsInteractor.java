/*
 * Drives a sign-in or sign-up for the presenter, using credentials from two sources. Typed-in
 * email and password come through submitCredentials, which checks their format first. A provider's
 * own credentials arrive asynchronously through the ProviderListener callbacks after
 * requestProviderCredentials. Sign-in runs through GetSession, whose GetSession.Listener callbacks
 * report back here, and each outcome is forwarded to the presenter. Loading is switched on when a
 * session request starts and off when it finishes or the provider flow is cancelled.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.GetSession;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Gets a provider's credentials (typed in, or from the provider itself) and signs in with them, telling the
 * presenter how it went. When signing up, typed-in credentials go on to creating the account instead.
 */
public class CredentialsInteractor implements ProviderListener, GetSession.Listener {

    /**
     * Tells the presenter which field failed the format check, so the matching field can be
     * flagged.
     */
    public enum FORMAT_ERROR_TYPE {
        EMAIL,
        PASSWORD
    }

    /**
     * This minimum applies only when signing up. For example, a five-character password passes for
     * sign-in but fails for sign-up.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private final Context context;
    private final CredentialsPresenter presenter;
    private final AccountApi api;
    /**
     * Fixed for the life of the instance, this decides whether valid typed credentials go to
     * account creation or straight to sign-in.
     */
    private final boolean isSignUp;
    private Provider currentProvider;

    public CredentialsInteractor(Context context, CredentialsPresenter presenter, AccountApi api, boolean isSignUp) {
        this.context = context;
        this.presenter = presenter;
        this.api = api;
        this.isSignUp = isSignUp;
    }

    public Provider getCurrentProvider() {
        return currentProvider;
    }

    public void requestProviderCredentials(Provider provider) {
        // currentProvider is recorded before the provider is asked, so getCurrentProvider reports
        // it while the provider's answer is pending.
        currentProvider = provider;
        provider.getCredentials(this);
    }

    public void submitCredentials(Provider provider, String email, String password) {
        // The email is checked before the password, so when both are wrong only the EMAIL error is
        // reported.
        if (!AccountUtil.validateEmail(email)) {
            presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE.EMAIL);
            return;
        }
        // && binds tighter than ||. An empty password therefore always fails, while a short one
        // fails only on sign-up.
        if (TextUtils.isEmpty(password) || isSignUp && password.length() < MIN_PASSWORD_LENGTH) {
            presenter.credentialsFormatFailed(FORMAT_ERROR_TYPE.PASSWORD);
            return;
        }

        currentProvider = provider;
        Credentials credentials = new GuidebookCredentials(email, password);
        // The presenter learns which provider supplied the credentials before either branch runs.
        presenter.credentialsReceived(provider.getProvider());

        // Sign-up does not contact the server here. It hands the presenter the provider, the
        // credentials and fresh initial data, so the user can be created later.
        if (isSignUp) {
            CreateUserDataImpl createUserData = new CreateUserDataImpl();
            createUserData.setProvider(provider);
            createUserData.setCredentials(credentials);
            createUserData.setData(new ErrorResponse.ErrorDoesNotExistData.InitialData());
            presenter.needCreateUser(createUserData);
        } else {
            signIn(provider, credentials);
        }
    }

    private void signIn(Provider provider, Credentials credentials) {
        // Loading is turned on before the request is made, and onFinished turns it off.
        presenter.updateData(true);
        new GetSession(credentials, provider, this, context).execute(api);
    }

    // ProviderListener

    @Override
    public void onCancelled() {
        // When a provider flow is cancelled, the presenter gets no error, only the end of loading.
        presenter.updateData(false);
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        presenter.credentialsReceived(provider.getProvider());
        // Provider credentials always go to sign-in, even when isSignUp is set. Only typed-in
        // credentials take the sign-up branch.
        signIn(provider, credentials);
    }

    @Override
    public void onError(ErrorResponse.TYPE errorType, String message) {
        // Provider failures come with ready-made message text, whereas GetSession failures in the
        // other onError carry a string resource id.
        presenter.credentialsAuthenticationFailed(errorType, message);
    }

    // GetSession.Listener

    @Override
    public void onFinished() {
        presenter.updateData(false);
        // Success is judged by whether a current user is now set. When none is set, the only
        // effect is that loading ends.
        if (GlobalsUtil.CURRENT_USER != null) {
            presenter.credentialsSuccessful();
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        // The error's string resource is resolved here, so the presenter receives text rather than
        // an id.
        presenter.credentialsAuthenticationFailed(error.getType(), context.getString(error.getStringId()));
    }

    @Override
    public void onNeedPasswordChange(UserSignInResponse.Data data, String password) {
        presenter.needPasswordChange(data, password);
    }

    @Override
    public void onNeedCreateUser(CreateUserData createUserData) {
        presenter.needCreateUser(createUserData);
    }
}
