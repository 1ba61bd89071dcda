/*
 * Connects the sign-up form to CredentialsInteractor. The form calls onSelectSignUp or
 * onSelectProvider, and the interactor reports back through the CredentialsPresenter callbacks.
 * This class turns those callbacks into Listener calls for loading, errors, focus and finishing.
 * When the account still needs a profile, the data is posted as a sticky EventBus event and
 * finishing is suppressed from then on. Metrics record submission and login under the flow set
 * through setSignUpFlow.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.StringRes;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.DefaultMetrics;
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

import org.greenrobot.eventbus.EventBus;

public class SignUpPresenter implements CredentialsPresenter {

    private CredentialsInteractor interactor;
    private Listener view;
    private Activity activity;
    private final SignUpMetrics signUpMetrics = new SignUpMetrics(new DefaultMetrics());
    private SignUpMetrics.SignUpFlow signUpFlow;

    /**
     * User needs to create or complete user profile
     */
    private boolean needCreateUser = false;

    public interface Listener {

        public void updateLoading(boolean shouldLoad);

        public void onNeedCreateUser(CreateUserData credentials);

        public void showError(@StringRes int messageResId);

        public void showError(String message);

        public void focusEmail();

        public void focusPassword();

        public void finish();

    }

    public SignUpPresenter(Context context, Listener view) {
        this.view = view;
        // The context must be an Activity; it is cast below and later used to launch the
        // password-change screens.
        interactor = new CredentialsInteractor(context, this, ApiUtil.newApi(context, AccountApi.class), true);
        activity = (Activity) context;
    }

    @Override
    public void updateData(Boolean needsUpdate) {
        view.updateLoading(needsUpdate);
    }

    @Override
    public void credentialsReceived(String provider) {
        // shows loading indicator while Facebook is loading
        if ("facebook".equals(provider)) {
            view.updateLoading(true);
        }
    }

    @Override
    public void credentialsSuccessful() {
        // Once needCreateUser has set the flag, a later success neither records a login nor
        // finishes, so the profile steps can continue.
        if (!needCreateUser) {
            trackUserLogin();
            signUpMetrics.onUserLoggedIn(signUpFlow);
            view.updateLoading(false);
            view.finish();
        }
    }

    @Override
    public void credentialsAuthenticationFailed(ErrorResponse.TYPE type, String message) {
        view.updateLoading(false);

        // Example: NETWORK_ERROR shows the connection string, while a null type or any unmapped
        // type shows the message passed in.
        if (type != null) {
            switch (type) {
                case NETWORK_ERROR:
                    view.showError(R.string.ERROR_CHECK_CONNECTION);
                    break;
                case INVALID_CREDENTIALS:
                case NOT_AUTHORIZED:
                    view.showError(R.string.INCORRECT_CREDENTIALS);
                    break;
                case INVALID_INPUT:
                    view.showError(R.string.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS_AND_PASSWORD);
                    break;
                default:
                    view.showError(message);
                    break;
            }
        } else {
            view.showError(message);
        }
    }

    @Override
    public void credentialsFormatFailed(CredentialsInteractor.FORMAT_ERROR_TYPE error) {
        view.updateLoading(false);

        // Any other format error only clears the loading state and shows no message.
        if (error == CredentialsInteractor.FORMAT_ERROR_TYPE.EMAIL) {
            view.showError(R.string.BAD_EMAIL_FORMAT);
            view.focusEmail();
        } else if (error == CredentialsInteractor.FORMAT_ERROR_TYPE.PASSWORD) {
            view.showError(R.string.PASSWORD_REQUIREMENTS_WARNING);
            view.focusPassword();
        }
    }

    @Override
    public void needCreateUser(CreateUserData createUserData) {
        needCreateUser = true;
        // Sticky, so subscribers that register later still receive it; SignUpActivity.finish
        // removes it when it is a CreateUserDataImpl.
        EventBus.getDefault().postSticky(createUserData);
        view.onNeedCreateUser(createUserData);
        view.updateLoading(false);
    }

    @Override
    public void needPasswordChange(UserSignInResponse.Data data, String jwt) {
        view.updateLoading(false);

        Intent intent = CompleteCreateUserActivity.makeIntentTemporaryPassword(
            activity, data.getUser(), data.getJwt(), SignUpMetrics.SignUpFlow.EMAIL);

        // Terms come first: TermsAgreementActivity is handed the CompleteCreateUserActivity intent
        // together with request code 20, which SignUpForkActivity.onActivityResult also accepts.
        TermsAgreementActivity.startForResult(
            activity, intent, 20, SignUpMetrics.SignUpFlow.EMAIL);
    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow flow) {
        this.signUpFlow = flow;
    }

    public void onSelectProvider(Provider provider) {
        interactor.requestProviderCredentials(provider);
    }

    public void onSelectSignUp(Provider provider,String email, String password) {
        view.updateLoading(true);
        // signUpFlow is whatever setSignUpFlow last set, or null if it was never called.
        signUpMetrics.onCredentialsSubmitted(signUpFlow);

        interactor.submitCredentials(provider,email, password);
    }

    private void trackUserLogin() {
        // Takes the event queued by SignUpActivity.start(Context, String); the plain start queues
        // none.
        TrackerEvent loginAttemptEvent = AnalyticsTrackerUtil.dequeueTrackingEvent(
            "GuideUserSignup");
        Provider provider = interactor.getCurrentProvider();
        // Nothing is tracked when no such event exists or no provider is selected. Otherwise the
        // login event carries the provider name and the original context.
        if (loginAttemptEvent != null && provider != null) {
            String loginContext = loginAttemptEvent.getProperty("context");
            AnalyticsTrackerUtil.trackEvent(
                new TrackerEventBuilder()
                    .setEvent("GuideUserLogin")
                    .addProperty("service_provider", provider.getProvider())
                    .addProperty("context", loginContext)
                    .build()
            );
        }
    }

}
