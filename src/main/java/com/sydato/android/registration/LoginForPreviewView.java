/*
 * A login screen view that binds a credentials form and provider buttons, forwards sign-in and
 * provider choices to a LoginForPreviewPresenter, and finishes its host activity with a result.
 * init must run before any click or activity callback, since it sets the activity and presenter
 * and registers the activity observer; onDetachedFromWindow unregisters that observer. Child views
 * are looked up in onFinishInflate, and the GuidebookProvider used for email and password sign-in
 * is created in onAttachedToWindow. Errors appear as one long Snackbar, which replaces any that is
 * still showing.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.view.GuidebookProviderView;
import com.sydato.android.view.Provider;
import com.sydato.module_common.ActivityDelegate;

public class LoginForPreviewView extends LinearLayout implements GuidebookProviderView.GBPVListener, LoginProviderViewListener {
    /**
     * Receives activity callbacks once init registers it: results are passed to the presenter, and
     * a back press closes the view with RESULT_CANCELED before the default back handling runs.
     */
    private ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            presenter.handleResult(requestCode, resultCode);
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public boolean onBackPressed() {
            closeView(Activity.RESULT_CANCELED);
            return super.onBackPressed();
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
        }
    };

    private GuidebookProvider guidebookProvider;
    private GuidebookProviderView guidebookProviderView;
    private String launchUri;

    private long guideId;
    private LoginForPreviewActivity activity;
    private Snackbar currentSnackbar;
    private LoginForPreviewPresenter presenter;

    private View loading;
    private View dismissLogin;

    public LoginForPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }
    }

    /**
     * Runs from onFinishInflate, so the layout children exist; both click handlers set here call
     * the presenter and so depend on init having been called first.
     */
    private void bindView() {
        ViewGroup parent = findViewById(R.id.container);
        guidebookProviderView = new GuidebookProviderView(getContext(), parent);
        loading = findViewById(R.id.loading_overlay_login);
        dismissLogin = findViewById(R.id.dismiss_login);
        // The dismiss control may be missing from the layout, so its listener is attached only
        // when it is found; the back button is expected to exist.
        if (dismissLogin != null) {
            dismissLogin.setOnClickListener(dismissLoginListener);
        }

        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.launchGuide(0);
            }
        });

        // Makes this view the receiver of provider clicks and form submits from the
        // GuidebookProviderView built above.
        setGBListener(this);
    }

    private void setupProviders() {
        guidebookProvider = new GuidebookProvider();
    }

    /**
     * Hides the loading overlay, returns the activity's own launch intent as the result data, and
     * finishes the activity.
     */
    public void closeView(int resultCode) {
        updateLoading(false);
        activity.setResult(resultCode, activity.getIntent());
        activity.finish();
    }

    public void finish() {
        activity.finish();
    }

    public LoginForPreviewActivity getActivity() {
        return activity;
    }

    public long getGuideId() {
        return guideId;
    }

    public String getLaunchString() {
        return !TextUtils.isEmpty(launchUri) ? launchUri : "gb://guide/" + guideId;
    }

    /**
     * The context must be a LoginForPreviewActivity or the cast throws; the observer registered
     * here is removed again in onDetachedFromWindow.
     */
    public void init(LoginForPreviewPresenter presenter, long guideId, String launchUri) {
        this.guideId = guideId;
        this.launchUri = launchUri;
        this.activity = (LoginForPreviewActivity) getContext();
        this.presenter = presenter;
        activity.activityObservable.register(activityObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The email and password provider exists only once the view is attached, and
        // onProviderActionClick passes this field to the presenter.
        setupProviders();
    }

    @Override
    public void onClick(Provider provider) {
        presenter.onSelectProvider(provider);
    }

    private OnClickListener dismissLoginListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.launchGuide(0);
        }
    };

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
        // Shows the overlay before submitting; showError and closeView both hide it again.
        updateLoading(true);
        presenter.onSelectSignIn(guidebookProvider, email, password);
    }

    public void setGBListener(com.sydato.android.view.GuidebookProviderView.GBPVListener listener) {
        guidebookProviderView.setListener(listener);
    }

    /**
     * Dismisses the previous Snackbar first so that only the latest error is on screen.
     */
    public void showError(String message) {
        updateLoading(false);
        if (currentSnackbar != null) {
            currentSnackbar.dismiss();
        }
        currentSnackbar = Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG);
        currentSnackbar.show();
    }

    public void updateLoading(boolean shouldLoad) {
        loading.setVisibility(shouldLoad ? View.VISIBLE : View.GONE);
    }

    public void showError(@StringRes int errorResource) {
        showError(getContext().getResources().getString(errorResource));
    }
}
