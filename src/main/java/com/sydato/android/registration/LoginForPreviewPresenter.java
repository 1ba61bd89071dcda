/*
 * Presents the sign-in prompt for a guide preview. The view forwards provider and email sign-in
 * choices to a CredentialsInteractor built here with an AccountApi, and the interactor reports
 * back through the CredentialsPresenter callbacks. Success logs a login event, opens the view's
 * launch string as an intent with a slide-in animation and closes the view. A temporary password
 * routes through terms agreement to the complete-user screen, and failures become error messages
 * on the view.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.registration.create_user.CompleteCreateUserActivity;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.ApiUtil;
import com.sydato.util.router.UriLauncher;

public class LoginForPreviewPresenter implements CredentialsPresenter {

    private Activity activity;
    private CredentialsInteractor interactor;
    private LoginForPreviewView loginForPreviewView;

    public LoginForPreviewPresenter(LoginForPreviewView v) {
        this.loginForPreviewView = v;
        this.interactor = new CredentialsInteractor(v.getContext(), this,
                ApiUtil.newApi(v.getContext(), AccountApi.class), false);
        // The cast needs the view's context to be the Activity itself; a wrapped context throws
        // ClassCastException.
        this.activity = (Activity) v.getContext();
    }

    private void trackUserLogin() {
        TrackerEvent event =
                new TrackerEventBuilder()
                        .setEvent("GuideUserLogin")
                        .build();

        Provider provider = interactor.getCurrentProvider();

        // The event is only sent when the interactor knows which provider was used.
        if (event != null && provider != null) {
            event.addProperty("service_provider", provider.getProvider());
            event.addProperty("context", "guide_preview_login");

            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE errorType, final String message) {
        // Network errors, bad or unauthorized credentials and invalid input each get their own
        // message; a null or any other type falls back to the unknown-error text.
        if (errorType != null) {
            if (errorType == ErrorResponse.TYPE.NETWORK_ERROR) {
                loginForPreviewView.showError(R.string.ERROR_CHECK_CONNECTION);
            } else if (errorType == ErrorResponse.TYPE.INVALID_CREDENTIALS
                    || errorType == ErrorResponse.TYPE.NOT_AUTHORIZED) {
                loginForPreviewView.showError(R.string.INCORRECT_CREDENTIALS);
            } else if (errorType == ErrorResponse.TYPE.INVALID_INPUT) {
                loginForPreviewView.showError(R.string.INVALID_INPUT);
            } else {
                loginForPreviewView.showError(R.string.UNKNOWN_ERROR);
            }
        } else {
            loginForPreviewView.showError(R.string.UNKNOWN_ERROR);
        }
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE errorType) {
        // Other or null format types show no message.
        if (errorType == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {
            loginForPreviewView.showError(loginForPreviewView.getContext().getString(R.string.BAD_EMAIL_FORMAT));
        } else if (errorType == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD) {
            loginForPreviewView.showError(loginForPreviewView.getContext().getString(R.string.PASSWORD_REQUIREMENTS_TEXT));
        }
    }

    @Override
    public void credentialsReceived(String userData) {

    }

    @Override
    public void credentialsSuccessful() {
        trackUserLogin();
        // Passes -1, the value of Activity.RESULT_OK, to closeView.
        launchGuide(-1);
    }

    public void handleResult(int requestCode, final int resultCode) {

        // Only a successful forgot-password result launches the guide, passing 0, the value of
        // Activity.RESULT_CANCELED; every other request or result is ignored.
        if (requestCode == CredentialsPresenter.FORGOT_PASSWORD_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                launchGuide(0);
            }
        }
    }

    public void launchGuide(int resultCode) {

        Context context = loginForPreviewView.getContext();

        // UriLauncher resolves the view's launch string into an intent, which is started from the
        // view's activity before the view is closed with the given code.
        Intent intent = UriLauncher.getIntent(loginForPreviewView.getLaunchString(),
                context);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context,
                R.anim.slide_in_from_bottom, R.anim.hold);

        Bundle bundle = options.toBundle();
        ContextCompat.startActivity(loginForPreviewView.getActivity(), intent,
                bundle);

        loginForPreviewView.closeView(resultCode);
    }

    @Override
    public void needCreateUser(CreateUserData createUserData) {

    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data data, String email) {

        // Clears the loading state first, then hands TermsAgreementActivity an intent for the
        // complete-user screen carrying the user and JWT, started for a result under
        // CHANGE_PASSWORD_REQUEST.
        loginForPreviewView.updateLoading(false);

        Intent intent = CompleteCreateUserActivity.makeIntentTemporaryPassword(
                activity,
                data.getUser(),
                data.getJwt(),
                SignUpMetrics.SignUpFlow.IGNORE);

        TermsAgreementActivity.startForResult(activity, intent, CHANGE_PASSWORD_REQUEST,
                SignUpMetrics.SignUpFlow.IGNORE);
    }

    public void onSelectProvider(Provider provider) {
        interactor.requestProviderCredentials(provider);
    }

    public void onSelectSignIn(Provider provider, String email, String password) {
        interactor.submitCredentials(provider, email, password);
    }

    @Override
    public void updateData(Boolean isLoading) {
        this.loginForPreviewView.updateLoading(isLoading);
    }
}
