/*
 * Lays out the SSO login splash screen for SSOLoginSplashActivity. The constructor takes that
 * activity from its context, so the view can only be inflated inside it. Once inflated, bindView
 * finds the children and wires the close button to cancelLogin and the login button to
 * launchSsoLoginActivity. The activity then drives the view: setLaunchSpace must come before the
 * login button is pressed, because the login reads launchSpace. onSpaceDetailsFetched or
 * onSpaceDetailsError ends loading by hiding the progress bar and then showing either the content
 * container or an error dialog.
 */
package com.sydato.android.spaces.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.sydato.android.R;
import com.sydato.android.app.activity.SSOLoginActivity;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.android.registration.TermsAgreementActivity;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.spaces.authentication.SSOLoginSplashHeader;
import com.sydato.android.util.AppStateUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.ui.component.Callout;

public class SSOLoginSplashView extends RelativeLayout {

    private SSOLoginSplashActivity activity;
    private ProgressBar progressBar;
    private RelativeLayout container;
    private SSOLoginSplashHeader header;
    private TextView mainMessage;
    private ImageView closeButton;
    private Callout logoutCallout;
    private AppCompatButton ssoLoginButton;
    private Space launchSpace;

    public SSOLoginSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Kept as the activity type because cancelLogin and the login flow call activity methods
        // such as setResult, finish and finishAffinity.
        activity = (SSOLoginSplashActivity) context;
    }

    private void bindView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        container = (RelativeLayout) findViewById(R.id.container);
        header = (SSOLoginSplashHeader) findViewById(R.id.header);
        mainMessage = (TextView) findViewById(R.id.mainMessage);
        closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButton.setOnClickListener((view) -> cancelLogin());
        logoutCallout = (Callout) findViewById(R.id.logoutCallout);
        ssoLoginButton = (AppCompatButton) findViewById(R.id.ssoLoginButton);
        ssoLoginButton.setOnClickListener((v) -> launchSsoLoginActivity());
    }

    private void launchSsoLoginActivity() {
        // Any current session is signed out first, so the SSO login starts from a logged-out
        // state.
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            AppStateUtil.onUserSignedOut(activity);
        }

        Intent intent = SSOLoginActivity.makeIntent(activity, launchSpace.getSsoUrl());
        // The SSO intent is not started directly here; it goes to
        // TermsAgreementActivity.startForResult together with request code 11 and
        // SignUpFlow.IGNORE.
        TermsAgreementActivity.startForResult(activity, intent, 11, SignUpMetrics.SignUpFlow.IGNORE);
    }

    private void showErrorDialog(final Context context) {
        new AlertDialog.Builder(getContext())
            .setMessage(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
            .setPositiveButton(R.string.OK, (dialog, which) -> {
                dialog.dismiss();
                ((SSOLoginSplashActivity) context).finish();
            })
            .show();
    }

    public void cancelLogin() {
        // In a normal build the caller receives RESULT_CANCELED from this activity; otherwise
        // finishAffinity closes this activity and those beneath it in the same task.
        if (Build.isNormal(activity)) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        } else {
            activity.finishAffinity();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindView();
    }

    public void onSpaceDetailsError() {
        progressBar.setVisibility(GONE);
        showErrorDialog(getContext());
    }

    public void onSpaceDetailsFetched() {
        container.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void setLaunchSpace(Space space) {
        launchSpace = space;
        header.setSpace(space);
    }

    public void setLogOutWarningVisibility(int visibility) {
        logoutCallout.setVisibility(visibility);
    }

    public void setMainMessage(String mainMessage) {
        this.mainMessage.setText(mainMessage);
    }
}
