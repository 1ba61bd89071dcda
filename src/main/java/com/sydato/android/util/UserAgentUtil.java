/*
 * Builds a User-Agent string from the app name, the version name and the gb_version integer joined
 * by "_", then in parentheses the Android release, the device model, the build display id and the
 * default locale. For example, version 5.1 with gb_version 300 starts the string with the app name
 * followed by "/5.1_300 (Linux; Android ".
 */
package com.sydato.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sydato.android.R;

import java.util.Locale;

public class UserAgentUtil {

    public static String makeUserAgent(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves the version name empty, so "/" is followed directly by
            // "_".
            versionName = "";
        }

        return "Guidebook/"
                + versionName
                + "_"
                + context.getResources().getInteger(R.integer.gb_version)
                + " "
                + "(Linux; Android "
                + Build.VERSION.RELEASE
                + "; "
                + Build.MODEL
                + " Build/"
                + Build.DISPLAY
                + "; "
                + Locale.getDefault().toString()
                + ")";
    }
}
