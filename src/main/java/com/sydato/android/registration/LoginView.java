/*
 * A login screen layout that owns a LoginPresenter, shows the email and password form and the
 * provider buttons, and relays user actions to the presenter while exposing showError,
 * updateLoading and closeView for the presenter to call back. The constructor needs an
 * ObservableActivity context: it creates the presenter and registers an activity observer that
 * forwards activity results and post-create to the presenter and closes the screen on back. Child
 * views are bound in onFinishInflate, and the email and password GuidebookProvider is created on
 * attach. setLoginContext and setIsInvite configure analytics and metrics before the flow starts.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.view.GuidebookProviderView;
import com.sydato.android.view.Provider;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.KeyboardUtil;

public class LoginView extends FrameLayout implements com.sydato.android.view.GuidebookProviderView.GBPVListener, LoginProviderViewListener, AppThemeThemeable {

    /**
     * Registered in the constructor and removed in onDetachedFromWindow; results reach the
     * presenter with their data, and back closes with RESULT_CANCELED.
     */
    private ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            presenter.handleResult(requestCode, resultCode, data);
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public boolean onBackPressed() {
            closeView(Activity.RESULT_CANCELED);
            return super.onBackPressed();
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            // Gives the presenter the saved state, so it records the flow start only on a fresh
            // launch.
            presenter.onCreate(savedInstanceState);
        }
    };

    private GuidebookProvider guidebookProvider;
    private GuidebookProviderView guidebookProviderView;
    private com.sydato.module_common.activity.ObservableActivity activity;
    private Snackbar currentSnackbar;
    private LoginPresenter presenter;
    private String loginContext;
    private View content;
    private View loading;
    private View forgotPasswordText;

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In a layout preview the context cast, presenter creation and observer registration below
        // are all skipped.
        if (isInEditMode()) {
            return;
        }

        // Sets the initial background from the color resource; applyTheme replaces it later with
        // the theme's APP_BGD color.
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
        // The host must be an ObservableActivity, or this cast throws.
        this.activity = (com.sydato.module_common.activity.ObservableActivity) context;
        this.presenter = new LoginPresenter(this);
        activity.activityObservable.register(activityObserver);
    }

    /**
     * Runs after inflation; the forgot password and back views are expected to be present in the
     * layout, since neither is null-checked.
     */
    private void bindView() {
        ViewGroup parent = findViewById(R.id.container);
        guidebookProviderView = new GuidebookProviderView(getContext(), parent);
        content = findViewById(com.sydato.ui.R.id.content);
        loading = findViewById(R.id.loading_overlay_login);
        forgotPasswordText = findViewById(R.id.forgot_password);
        forgotPasswordText.setOnClickListener(forgotPasswordListener);
        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen directly with RESULT_CANCELED, without going through the
                // presenter.
                closeView(Activity.RESULT_CANCELED);
            }
        });

        setGBListener(this);
    }

    private String getEmail() {
        return guidebookProviderView.getEmail();
    }

    private void setupProviders() {
        guidebookProvider = new GuidebookProvider();
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        setBackgroundColor(appTheme.get(ThemeColor.APP_BGD));
    }

    public void closeView(int resultCode) {
        // The keyboard is hidden before the activity finishes and returns the result.
        KeyboardUtil.hideKeyboard(activity);
        updateLoading(false);
        activity.setResult(resultCode, activity.getIntent());
        activity.finish();
    }

    /**
     * Read by the presenter to add a "context" property to the login analytics event.
     */
    public String getLoginContext() {
        return loginContext;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The email and password provider exists only after attach; onProviderActionClick passes
        // this field to the presenter.
        setupProviders();
    }

    @Override
    public void onClick(Provider provider) {
        presenter.onSelectProvider(provider);
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
    }

    @Override
    public void onProviderActionClick(String email, String password) {
        // The overlay stays visible until showError or closeView hides it.
        updateLoading(true);
        presenter.onSelectSignIn(guidebookProvider, email, password);
    }

    private OnClickListener forgotPasswordListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes whatever is currently typed in the email field to prefill the reset screen.
            String email = getEmail();
            presenter.onSelectForgotPassword(email);
        }
    };

    public void setEmail(@Nullable String email) {
        guidebookProviderView.setEmail(email);
    }

    public void setGBListener(com.sydato.android.view.GuidebookProviderView.GBPVListener listener) {
        guidebookProviderView.setListener(listener);
    }

    /**
     * Must be called before the activity's onPostCreate, because presenter.onCreate checks this
     * flag to decide whether to record the existing-account flow start.
     */
    public void setIsInvite(boolean isInvite) {
        this.presenter.setIsInvite(isInvite);
    }

    public void setLoginContext(String loginContext) {
        this.loginContext = loginContext;
    }


    public void showError(String message) {
        updateLoading(false);
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }
        // Anchored on the content view, and replaces any earlier Snackbar.
        currentSnackbar = Snackbar.make(content, message, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    /**
     * The content stays visible in both states; only the overlay above it is toggled.
     */
    public void updateLoading(boolean shouldLoad) {
        if (shouldLoad) {
            content.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }

    public void showError(@StringRes int errorResource) {
        showError(getContext().getResources().getString(errorResource));
    }

}
