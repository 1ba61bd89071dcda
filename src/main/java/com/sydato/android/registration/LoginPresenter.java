/*
 * Drives the email, password and social login flow for a LoginView. It builds a
 * CredentialsInteractor that calls back into this class with received credentials, success,
 * failure or account cases, and it turns each of those into view updates, analytics events,
 * metrics and activity navigation. onSelectProvider and onSelectSignIn set isSocialLogin before
 * the interactor reports back, and that flag together with isInvite picks the SignUpMetrics flow.
 * The view's context must be an Activity. onCreate and handleResult are driven by the LoginView's
 * activity observer.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.DefaultMetrics;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.registration.create_user.CompleteCreateUserActivity;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.rest.ApiUtil;

public class LoginPresenter implements CredentialsPresenter {
    private LoginView view;
    private Activity activity;
    private CredentialsInteractor interactor;
    private LoginForPreviewView loginForPreviewView;
    private SignUpMetrics signUpMetrics = new SignUpMetrics(new DefaultMetrics());

    /**
     * Records whether the latest attempt came from a provider button (true) or from the email form
     * (false); isInvite is set from outside through setIsInvite.
     */
    private boolean isSocialLogin = false;
    private boolean isInvite = false;

    public LoginPresenter(LoginView view) {
        this.view = view;

        // The interactor gets this presenter as its callback target, so every credentials* and
        // need* method below is invoked by it.
        interactor = new CredentialsInteractor(view.getContext(), this,
                ApiUtil.newApi(view.getContext(), AccountApi.class), false);
        activity = (Activity) view.getContext();
    }

    /**
     * Reuses a queued "GuideUserLogin" event when one is waiting, otherwise builds a new one, then
     * adds the provider name and the view's login context when they are present.
     */
    private void trackUserLogin() {
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");
        Provider provider = interactor.getCurrentProvider();
        if (event == null) {
            event = new TrackerEventBuilder()
                    .setEvent("GuideUserLogin")
                    .build();
        }
        if (event != null) {
            if (provider != null) {
                event.addProperty("service_provider", provider.getProvider());
            }
            if (!TextUtils.isEmpty(view.getLoginContext())) {
                event.addProperty("context", view.getLoginContext());
            }
            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE type, String error) {
        // Maps the error type to a message: NETWORK_ERROR gives the connection message,
        // INVALID_CREDENTIALS and NOT_AUTHORIZED give incorrect credentials, INVALID_INPUT gives
        // invalid input, and any other type or null gives the unknown error; showError also hides
        // the loading overlay.
        if (type != null) {
            if (type == ErrorResponse.TYPE.NETWORK_ERROR)
                view.showError(R.string.ERROR_CHECK_CONNECTION);
            else if (type == ErrorResponse.TYPE.INVALID_CREDENTIALS || type == ErrorResponse.TYPE.NOT_AUTHORIZED)
                view.showError(R.string.INCORRECT_CREDENTIALS);
            else if (type == ErrorResponse.TYPE.INVALID_INPUT) {
                view.showError(R.string.INVALID_INPUT);
            } else
                view.showError(R.string.UNKNOWN_ERROR);
        } else {
            view.showError(R.string.UNKNOWN_ERROR);
        }
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE type) {
        // Format error types other than EMAIL and PASSWORD show nothing.
        if (type == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {
            view.showError(view.getContext().getString(R.string.BAD_EMAIL_FORMAT));
        } else if (type == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD) {
            view.showError(view.getContext().getString(R.string.PASSWORD_REQUIREMENTS_TEXT));
        }
    }

    @Override
    public void credentialsReceived(String provider) {
        // For Facebook the overlay is shown when the credentials arrive, because onSelectProvider
        // hides it right after requesting them.
        if ("facebook".equals(provider)) {
            view.updateLoading(true);
        }

        // Invite takes precedence, then social, then existing account; for example, isInvite false
        // and isSocialLogin true give SOCIAL_MEDIA.
        SignUpMetrics.SignUpFlow flow = isInvite ? SignUpMetrics.SignUpFlow.INVITE : isSocialLogin ? SignUpMetrics.SignUpFlow.SOCIAL_MEDIA : SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT;
        if (isSocialLogin) {
            // Only the social flow reports which provider supplied the credentials.
            signUpMetrics.onCredentialsSubmitted(flow, provider);

        } else {
            signUpMetrics.onCredentialsSubmitted(flow);
        }
    }

    @Override
    public void credentialsSuccessful() {
        // Tracks the login and records it in metrics before closeView finishes the activity with
        // RESULT_OK.
        trackUserLogin();
        SignUpMetrics.SignUpFlow flow = isInvite ? SignUpMetrics.SignUpFlow.INVITE : isSocialLogin ? SignUpMetrics.SignUpFlow.SOCIAL_MEDIA : SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT;
        signUpMetrics.onUserLoggedIn(flow);
        view.closeView(Activity.RESULT_OK);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // 20 is the request code used for the forgot password flow
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                view.closeView(Activity.RESULT_CANCELED);
            }
        }
    }

    @Override
    public void needCreateUser(CreateUserData unverifiedUser) {
        // No account is created on this path; the user only sees an error.
        view.showError(view.getContext().getString(R.string.ACCOUNT_DOES_NOT_EXIST));
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data data, String provider) {
        view.updateLoading(false);
        // This flow never uses SOCIAL_MEDIA, even after a provider login.
        SignUpMetrics.SignUpFlow flow = isInvite ? SignUpMetrics.SignUpFlow.INVITE : SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT;
        Intent intent = CompleteCreateUserActivity.makeIntentTemporaryPassword(activity, data.getUser(), data.getJwt(), flow);
        // Opens the terms agreement screen for result and hands it the temporary-password intent
        // to continue with; handleResult does not act on request code 19.
        TermsAgreementActivity.startForResult(activity, intent, 19, flow);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The flow start is recorded only on a fresh creation, not on a restore, and not for
        // invites, so recreating the activity does not record a second start.
        if (savedInstanceState == null && !isInvite) {
            signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.EXISTING_ACCOUNT);
        }
    }

    public void onSelectForgotPassword(String email) {
        // Request code 20 is the one handleResult checks for.
        ResetPasswordActivity.startForResult((Activity) view.getContext(),
                email, 20);
    }

    public void onSelectProvider(Provider provider) {
        // Set before the request so that the credentialsReceived callback picks the social flow
        // and passes the provider name.
        isSocialLogin = true;
        interactor.requestProviderCredentials(provider);
        if (!isInvite) {
            signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.SOCIAL_MEDIA, provider.getProvider());
        }
        // Hides the Facebook overlay right away; credentialsReceived shows it again once the
        // credentials come back.
        if ("facebook".equals(provider.getProvider())) {
            view.updateLoading(false);
        }
    }

    public void onSelectSignIn(Provider provider, String email, String password) {
        isSocialLogin = false;
        interactor.submitCredentials(provider, email, password);
    }

    public void setIsInvite(boolean isInvite) {
        this.isInvite = isInvite;
    }

    @Override
    public void updateData(Boolean isShowing) {
        view.updateLoading(isShowing);
    }
}
