/*
 * Builds and hosts a CreateUserView in one of two modes, chosen by the intent's extras. makeIntent
 * carries a new account's credentials and initial data, while makeIntentTemporaryPassword carries
 * an existing user and an auth token. onCreate tells the two apart by the token extra and
 * initialises the view accordingly. After that, the view restores and saves its own state.
 */
package com.sydato.android.registration.create_user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.sydato.android.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.registration.SignUpMetrics;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;

/**
 * Completing a new account's profile (name, avatar, company, position), or, after a sign-in with a temporary
 * password, setting the account's own password. Answers RESULT_OK once the user is signed in.
 */
public class CompleteCreateUserActivity extends ObservableActivity {

    private static final String KEY_CREDENTIALS = "credentials";
    private static final String KEY_INITIAL_DATA = "initialData";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static final String KEY_SIGN_UP_FLOW = "signUpFlow";

    private CreateUserView view;

    public static Intent makeIntent(Context context, CreateUserData createUserData, SignUpMetrics.SignUpFlow flow) {
        Intent intent = new Intent(context, CompleteCreateUserActivity.class);
        // No token extra is set here, so onCreate takes the new-account branch.
        intent.putExtra(KEY_CREDENTIALS, createUserData.getCredentials());
        intent.putExtra(KEY_INITIAL_DATA, createUserData.getInitialData());
        intent.putExtra(KEY_SIGN_UP_FLOW, flow);
        return intent;
    }

    public static Intent makeIntentTemporaryPassword(Activity activity, User user, String token, SignUpMetrics.SignUpFlow flow) {
        Intent intent = new Intent(activity, CompleteCreateUserActivity.class);
        // The cast selects the Parcelable overload of putExtra, which matches the
        // getParcelableExtra call in onCreate.
        intent.putExtra(KEY_USER, (Parcelable) user);
        intent.putExtra(KEY_TOKEN, token);
        intent.putExtra(KEY_SIGN_UP_FLOW, flow);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_create_user);
        view = findViewById(R.id.createUserView);

        Intent intent = getIntent();
        SignUpMetrics.SignUpFlow flow = (SignUpMetrics.SignUpFlow) intent.getSerializableExtra(KEY_SIGN_UP_FLOW);
        // Whether the token extra is present, not what it holds, selects the mode.
        if (intent.hasExtra(KEY_TOKEN)) {
            view.init(intent.getStringExtra(KEY_TOKEN), flow, (User) intent.getParcelableExtra(KEY_USER));
        } else {
            // New-account mode passes null where the temporary-password mode passes the user.
            view.init(intent.getParcelableExtra(KEY_CREDENTIALS), flow, null, intent.getParcelableExtra(KEY_INITIAL_DATA));
        }

        // Saved state is applied only after init, so the view is already set up when it is
        // restored.
        if (savedInstanceState != null) {
            view.restoreSavedInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        view.onSaveInstanceState(outState);
    }
}
