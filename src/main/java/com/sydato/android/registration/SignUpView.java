/*
 * Screen view for the email sign-up step, which wires a GuidebookProviderView form to a
 * SignUpPresenter. Submitting the form hides the keyboard and passes the email and password to the
 * presenter together with a GuidebookProvider. The presenter answers through the Listener methods
 * here to show loading, errors or field focus, to signal that the user must be created, or to
 * finish the activity with RESULT_OK. The host must forward onCreate and onSaveInstanceState so
 * the typed email survives recreation, and the view's context is cast to an Activity throughout.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.view.GuidebookProviderView;
import com.sydato.util.KeyboardUtil;

/**
 * The first page of signing up with email: the new account's email and password.
 */
public class SignUpView extends RelativeLayout implements SignUpPresenter.Listener, GuidebookProviderView.GBPVListener {

    private static final String KEY_EMAIL = "signUpEmail";

    private SignUpPresenter presenter;
    private GuidebookProviderView guidebookProviderView;
    private View loading;

    public SignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // No presenter is built in the layout editor's preview, so presenter stays null there.
        if (!isInEditMode()) {
            presenter = new SignUpPresenter(context, this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The form view is built once inflation is done and reports submissions back to this view
        // through the listener set on the next line.
        guidebookProviderView = new GuidebookProviderView(getContext(), this);
        guidebookProviderView.setListener(this);
        loading = findViewById(R.id.loading_overlay_login);
        // The back button defers to the activity's own back handling.
        findViewById(R.id.back).setOnClickListener(v -> ((Activity) getContext()).onBackPressed());
    }

    public void setSignUpFlow(SignUpMetrics.SignUpFlow flow) {
        presenter.setSignUpFlow(flow);
    }

    /**
     * This has to run after onFinishInflate, where guidebookProviderView is created. Only the
     * email is restored; the password is not.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            guidebookProviderView.setEmail(savedInstanceState.getString(KEY_EMAIL));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_EMAIL, guidebookProviderView.getEmail());
    }

    @Override
    public void onProviderActionClick(String email, String password) {
        KeyboardUtil.hideKeyboard((Activity) getContext());
        presenter.onSelectSignUp(new GuidebookProvider(), email, password);
    }

    // SignUpPresenter.Listener

    @Override
    public void updateLoading(boolean shouldLoad) {
        loading.setVisibility(shouldLoad ? VISIBLE : GONE);
    }

    @Override
    public void onNeedCreateUser(CreateUserData credentials) {
        // The CreateUserData argument is not used here. Only a bare NeedCreateUserEvent is posted.
        new CredentialsPresenter.NeedCreateUserEvent().post();
    }

    @Override
    public void showError(@StringRes int messageResId) {
        // Resolves the string resource and then shows it through the Snackbar method below.
        showError(getResources().getString(messageResId));
    }

    @Override
    public void showError(String message) {
        Snackbar.make(this, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void focusEmail() {
        findViewById(R.id.email).requestFocus();
    }

    @Override
    public void focusPassword() {
        findViewById(R.id.password).requestFocus();
    }

    @Override
    public void finish() {
        // Finishing with RESULT_OK lets the caller tell a completed sign-up from a back press,
        // which leaves the result cancelled.
        Activity activity = (Activity) getContext();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
