/*
 * Fills registration payloads with facts about the device, the app and the build, read from the
 * Context, Android Build constants, resources and the push helper. create makes a new
 * RegisterPayload; populate writes into an existing one, which lets PingDataFactory reuse it for a
 * PingData instance.
 */
package com.sydato.android.billing;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sydato.android.R;
import com.sydato.android.util.UserAgentUtil;
import com.sydato.persistence.Push;
import com.sydato.rest.ApiUtils;

import java.util.Locale;

public class RegisterPayloadFactory {

    public static RegisterPayload create(Context context, String time) {
        RegisterPayload data = new RegisterPayload();

        populate(context, time, data);

        return data;
    }

    /**
     * Every field is overwritten on each call, so a reused payload keeps no stale values; only the
     * time comes from the caller.
     */
    public static void populate(Context context, String time, RegisterPayload data) {
        data.setApplicationVersion(getApplicationVersion(context));
        data.setAppUid(getAppUid(context));
        data.setClientTimestamp(time);
        data.setCurrentDeviceLocale(getCurrentDeviceLocale());
        data.setDeviceId(getDeviceId(context));
        data.setDeviceToken(getDeviceToken(context));
        data.setScreenHeight(getScreenHeight(context));
        data.setScreenWidth(getRealScreenWidth(context));
        data.setUserAgent(getUserAgent(context));
        data.setManufacturer(android.os.Build.MANUFACTURER);
        data.setBrand(android.os.Build.BRAND);
        data.setDeviceModel(android.os.Build.MODEL);
        data.setOsSystem("Android");
        data.setOsVersion(android.os.Build.VERSION.RELEASE);
        data.setGbVersion(getGbVersion(context));
    }

    private static String getApplicationVersion(Context context) {
        try {
            // versionName of this app's own package; the NameNotFoundException branch yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String getCurrentDeviceLocale() {
        // Locale.toString joins language and country with an underscore, for example en_US.
        return Locale.getDefault().toString();
    }

    private static String getAppUid(Context context) {
        return context.getResources().getString(R.string.app_uid);
    }

    private static String getDeviceId(Context context) {
        return ApiUtils.getUUID(context);
    }

    private static String getDeviceToken(Context context) {
        return Push.get().getRegID();
    }

    private static int getGbVersion(Context context) {
        return context.getResources().getInteger(R.integer.gb_version);
    }

    private static int getRealScreenWidth(Context context) {
        // widthPixels and heightPixels follow the current orientation, so portrait and landscape
        // swap the two values.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static String getUserAgent(Context context) {
        return UserAgentUtil.makeUserAgent(context);
    }
}
