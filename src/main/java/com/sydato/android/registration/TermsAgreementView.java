/*
 * A checkbox-gated agree button for the terms, which reports close and agree to a Listener. The
 * agree button is enabled only while the box is checked, and the checked state is saved and
 * restored through the host's onCreate and onSaveInstanceState calls. On agree, the view records
 * the terms metric for signUpFlow and tells the listener. Then, if a CreateUserDataImpl sticky
 * event is pending on the default EventBus and the activity is still open, it replaces the
 * activity with CompleteCreateUserActivity and forwards the result.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sydato.analytics.DefaultMetrics;
import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.registration.create_user.CompleteCreateUserActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The terms a new account agrees to (or that an account with a temporary password or an SSO login agrees to
 * first). Agreeing continues a pending sign-up to completing the new user's profile.
 */
public class TermsAgreementView extends LinearLayout {

    private static final String KEY_TERMS_CHECKED = "termsChecked";

    public interface Listener {
        void onCloseClicked();

        void onAgreeClicked();
    }

    /**
     * The host sets this before the user can agree. A null flow sends no metric, and the flow is
     * also passed on to CompleteCreateUserActivity.
     */
    public SignUpMetrics.SignUpFlow signUpFlow;

    private final SignUpMetrics signUpMetrics = new SignUpMetrics(new DefaultMetrics());
    private Listener listener;
    private CheckBox termsCheck;
    private View agree;

    public TermsAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        termsCheck = findViewById(R.id.termsCheck);
        agree = findViewById(R.id.agree);
        // Agree starts disabled and the checkbox toggles it, so it can only be clicked while the
        // box is checked. Restoring a checked state in onCreate re-enables it through this same
        // listener.
        termsCheck.setOnCheckedChangeListener((button, checked) -> agree.setEnabled(checked));
        agree.setEnabled(false);
        agree.setOnClickListener(v -> onAgree());
        // listener must be set before close or agree is tapped.
        findViewById(R.id.close).setOnClickListener(v -> listener.onCloseClicked());
    }

    private void onAgree() {
        // The metric is sent before the listener runs, so it is recorded even if the listener
        // finishes the activity.
        signUpMetrics.onTermsAccepted(signUpFlow);
        listener.onAgreeClicked();

        Activity activity = (Activity) getContext();
        // Reads the sticky event without removing it from the bus.
        CreateUserData pendingUser = EventBus.getDefault().getStickyEvent(CreateUserDataImpl.class);
        // When TermsAgreementActivity hosts this view, its onAgreeClicked has already called
        // finish, so isFinishing is true and this branch is skipped. The branch runs only for a
        // host whose listener leaves the activity open.
        if (pendingUser != null && !activity.isFinishing()) {
            Intent intent = CompleteCreateUserActivity.makeIntent(activity, pendingUser, signUpFlow);
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    public void setOnAgreementListener(Listener listener) {
        this.listener = listener;
    }

    public void reset() {
        // Unchecking the box also disables agree, through the change listener.
        termsCheck.setChecked(false);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            termsCheck.setChecked(savedInstanceState.getBoolean(KEY_TERMS_CHECKED));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_TERMS_CHECKED, termsCheck.isChecked());
    }
}
