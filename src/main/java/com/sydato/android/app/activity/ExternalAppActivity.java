package com.sydato.android.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.module_common.activity.ModuleActivity;

/**
 * The external-app module: opens another app, by its link (extra "dataSource") or its package (extra
 * "package"), or the app's store page when it is not installed.
 */
public class ExternalAppActivity extends ModuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String link = getIntent().getStringExtra("dataSource");
        String packageName = getIntent().getStringExtra("package");

        Intent intent = null;
        // A link wins over a package name when both are given.
        if (!TextUtils.isEmpty(link)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else if (!TextUtils.isEmpty(packageName)) {
            intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            }
        }

        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                CrashLogger.logException(e);
            }
        }
        // This screen never shows anything. It always closes, also when neither extra is set.
        finish();
    }
}
