/*
 * Splash that loads the page from the agreement_url string into a WebView and waits for a choice.
 * Accepting stores a boolean "agreed" in the "splash" preferences, launches the app through the
 * current Build and closes this screen. Declining closes the whole task.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.util.SharedPreferencesUtil;

/**
 * The agreement (R.string.agreement_url) an enterprise or standalone app shows until it is accepted once;
 * accepting launches the app, declining leaves it.
 */
public class AgreementSplashActivity extends ObservableActivity {

    public static Intent makeIntent(Context context) {
        return new Intent(context, AgreementSplashActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_splash);

        WebView agreement = findViewById(R.id.agreement);
        agreement.loadUrl(getString(R.string.agreement_url));

        findViewById(R.id.accept).setOnClickListener(v -> {
            // The acceptance is saved before the app is launched and this screen finishes.
            SharedPreferencesUtil.setPreference(this, "splash", "agreed", true, SharedPreferencesUtil.PREF_TYPE.BOOLEAN);
            Build.getBuild(this).launchApp();
            finish();
        });
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity, so the user leaves the app.
        findViewById(R.id.decline).setOnClickListener(v -> finishAffinity());
    }
}
