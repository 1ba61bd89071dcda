/*
 * Binds the fork screen's close, email sign-up, login and custom provider controls once inflation
 * finishes, and sets which of them are visible from account settings. Each button hands off to
 * another activity using SignUpForkActivity's request codes, so results return to that activity.
 * The view expects its context to be the SignUpForkActivity itself, because bindView, getActivity
 * and closeView all cast it.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.sydato.analytics.DefaultMetrics;
import com.sydato.android.R;
import com.sydato.android.app.activity.onboarding.OnboardingMetricsProcessor;
import com.sydato.android.app.activity.onboarding.OnboardingViewState;
import com.sydato.android.app.activity.onboarding.ProviderAuthenticator;
import com.sydato.android.home.feed.view.ImageSetImageView;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.Provider;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

/**
 * View which serves as a fork - give user option for provider login/sign up or email sign up.
 */
public class SignUpForkView extends RelativeLayout implements OnboardingViewState, AppThemeThemeable {
    private static final int REQUEST_CODE = 10;

    private ProviderAuthenticator providerAuthenticator;

    private ProviderContainerView customProviderContainer;

    private View loadingOverlay;

    private OnboardingMetricsProcessor metricsProcessor;
    private final SignUpMetrics signUpMetrics = new SignUpMetrics(new DefaultMetrics());

    public SignUpForkView(Context context, AttributeSet set) {
        super(context, set);
    }


    @Override
    public int getCurrentScreenIndex() {
        // A single screen, so the index is fixed at 0.
        return 0;
    }


    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skips binding in layout previews, which have no hosting activity to cast to.
        if (isInEditMode()) return;

        bindView();
    }

    private void bindView() {
        this.customProviderContainer = findViewById(R.id.customProvider);
        // loginProviderViewListener is a field set during construction, so it already exists when
        // onFinishInflate calls this.
        this.customProviderContainer.setListener(loginProviderViewListener);
        loadingOverlay = findViewById(com.sydato.apps.kafka.android.R.id.loadingOverlay);

        // getContext() must be the activity itself, not a wrapper, or this cast fails.
        this.metricsProcessor = new OnboardingMetricsProcessor(this, (ObservableActivity) getContext());

        findViewById(com.sydato.apps.kafka.android.R.id.close).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                closeView(Activity.RESULT_CANCELED);
            }
        });

        findViewById(R.id.providerAction).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpMetrics.onFlowInitiated(SignUpMetrics.SignUpFlow.EMAIL);
                // SIGNUP_REQUEST sends the result to SignUpForkActivity.onActivityResult, which
                // closes the fork on RESULT_OK or on result code 648.
                SignUpActivity.startForResult(getActivity(), SignUpForkActivity.SIGNUP_REQUEST);
            }
        });

        findViewById(R.id.linkText).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String loginContext = getActivity().getLoginContext();

                // Passes the login context through only when SignUpForkActivity was started with
                // one.
                if (loginContext == null) {
                    LoginActivity.startForResult(getActivity(), SignUpForkActivity.LOGIN_REQUEST);
                } else {
                    LoginActivity.startForResult(getActivity(), SignUpForkActivity.LOGIN_REQUEST, loginContext);
                }
            }
        });

        // For these client types the custom provider button is shown, labelled with the current
        // space's SSO display name and with its icon hidden; otherwise the whole container is
        // hidden.
        if (AccountUtil.isNonGatedSSOClient() || AccountUtil.isCustomAuthClient()) {
            customProviderContainer.setVisibility(VISIBLE);

            AppCompatButton button = findViewById(R.id.customProviderButton);
            String authName = SpacesManager.get().getCurrentSpace().getSsoLoginDisplayName();
            button.setText(getResources().getString(R.string.THIRD_PARTY_AUTH_LOGIN_BUTTON, authName));

            ImageSetImageView icon = findViewById(R.id.customProviderButtonIcon);
            icon.setVisibility(GONE);
        } else {
            customProviderContainer.setVisibility(GONE);
        }

        // With this option off, only the close button and any custom provider remain visible.
        if (!AccountUtil.isGuidebookLoginEnabled()) {
            findViewById(R.id.linkText).setVisibility(GONE);
            findViewById(R.id.providerAction).setVisibility(GONE);
        }
    }

    private void toggleLoading(boolean shouldLoad) {
        loadingOverlay.setVisibility(shouldLoad ? VISIBLE : GONE);
    }

    public void closeView(int result) {
        Activity activity = (Activity) getContext();
        // Returns the activity's own launch intent as the result data.
        activity.setResult(result, activity.getIntent());
        activity.finish();
    }

    private SignUpForkActivity getActivity() {
        return (SignUpForkActivity) getContext();
    }

    private LoginProviderViewListener loginProviderViewListener = new LoginProviderViewListener() {
        @Override
        public void onClick(Provider provider) {
            // Each click creates a new authenticator, which replaces the one held in the field.
            providerAuthenticator = new ProviderAuthenticator(getContext(), provider);
            providerAuthenticator.startAuthentication();
        }
    };
}
