/*
 * About screen that shows the app name and version and links to the terms of service, the privacy
 * policy and the storage options. start works from any Context. Each legal link opens a
 * WebViewActivity with a URL from LegalUtilKt and a title from resources.
 */
package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.registration.LegalUtilKt;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.buildType.Build;

/**
 * About the app: its name and version, the terms of service and privacy policy, and where guides are stored.
 */
public class AboutActivity extends ObservableActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK because there is no existing task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        PackageInfo packageInfo = Build.getPackageInfo(this);
        // If the package info can't be read, the version falls back to empty text so that
        // VERSION_NUMBER still formats.
        String version = packageInfo == null ? "" : packageInfo.versionName;
        ((TextView) findViewById(R.id.appName)).setText(Build.getAppName(this));
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.VERSION_NUMBER, version));

        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.termsOfService).setOnClickListener(v -> WebViewActivity.start(this,
                LegalUtilKt.getTermsOfServiceUrl(this), getString(R.string.TERMS_OF_SERVICE)));
        findViewById(R.id.privacyPolicy).setOnClickListener(v -> WebViewActivity.start(this,
                LegalUtilKt.getPrivacyPolicyUrl(this), getString(R.string.PRIVACY_POLICY)));
        findViewById(R.id.storageOptions).setOnClickListener(v -> GuidebookOptionsActivity.start(this));
    }
}
