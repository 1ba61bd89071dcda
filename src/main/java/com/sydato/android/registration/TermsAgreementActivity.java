/*
 * Hosts a TermsAgreementView and puts a follow-up activity behind it. startForResult stores the
 * follow-up intent and the sign-up flow as extras. On agree, the stored intent is started with
 * FLAG_ACTIVITY_FORWARD_RESULT and this activity finishes, so the follow-up's result goes to the
 * original caller under its requestCode. Closing returns RESULT_CANCELED instead.
 */
package com.sydato.android.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;

/**
 * The terms agreement shown before a step that signs the user in (completing an account with a temporary
 * password, an SSO login). Agreeing starts that step, which answers the caller in this activity's place.
 */
public class TermsAgreementActivity extends ObservableActivity implements TermsAgreementView.Listener {

    private static final String KEY_NEXT_INTENT = "nextIntent";
    private static final String KEY_SIGN_UP_FLOW = "signUpFlow";

    private TermsAgreementView view;

    public static void startForResult(Activity activity, Intent nextIntent, int requestCode, SignUpMetrics.SignUpFlow flow) {
        Intent intent = new Intent(activity, TermsAgreementActivity.class);
        intent.putExtra(KEY_NEXT_INTENT, nextIntent);
        intent.putExtra(KEY_SIGN_UP_FLOW, flow);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_terms_agreement);

        view = findViewById(R.id.termsAgreement);
        // The flow is set on the view before the user can agree, because both the terms metric and
        // the view's follow-up read it.
        view.signUpFlow = (SignUpMetrics.SignUpFlow) getIntent().getSerializableExtra(KEY_SIGN_UP_FLOW);
        view.setOnAgreementListener(this);
        // The checkbox state is restored only after the listener is in place.
        view.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        view.onSaveInstanceState(outState);
    }

    @Override
    public void onCloseClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onAgreeClicked() {
        Intent next = getIntent().getParcelableExtra(KEY_NEXT_INTENT);
        // FORWARD_RESULT only works here because startForResult launched this activity for a
        // result, and finish on the next line takes it out of the chain.
        next.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(next);
        finish();
    }
}
