/*
 * Password gate that takes a guide id, and optionally a URI, in its extras. Both the button and
 * the keyboard's done action call submit. On a wrong password submit shows an error. On a right
 * one it stores "password_cleared" in the "splash" preferences, then opens the URI through
 * UriLauncher if one was given, or launches the app through Build, and finishes.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.router.UriLauncher;

/**
 * The password a standalone app with a hashed_password asks for before its guide opens. The right password
 * (Build.isPasswordCorrect) clears the splash for good and goes on to the guide, or to the link that was opened.
 */
public class PasswordSplashActivity extends ObservableActivity {

    private static final String KEY_GUIDE_ID = "guideId";
    private static final String KEY_URI = "uri";

    private EditText password;

    public static Intent makeIntent(Context context, int guideId) {
        Intent intent = new Intent(context, PasswordSplashActivity.class);
        intent.putExtra(KEY_GUIDE_ID, guideId);
        return intent;
    }

    public static Intent makeIntent(Context context, int guideId, @Nullable String uri) {
        // A null uri is stored as well and reads back as null, so submit then launches the app.
        return makeIntent(context, guideId).putExtra(KEY_URI, uri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_splash);

        password = findViewById(R.id.password);
        password.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            // Other editor actions return false, so the keyboard keeps its default handling for
            // them.
            return false;
        });
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        if (!Build.isPasswordCorrect(this, password.getText().toString())) {
            password.setError(getString(R.string.INCORRECT_PASSWORD));
            return;
        }

        // The flag is written only after a correct password, and before either launch path runs.
        SharedPreferencesUtil.setPreference(this, "splash", "password_cleared", true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);

        String uri = getIntent().getStringExtra(KEY_URI);
        if (uri != null) {
            UriLauncher.launch(uri, this);
        } else {
            Build.getBuild(this).launchApp();
        }
        finish();
    }
}
