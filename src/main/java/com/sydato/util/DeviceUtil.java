package com.sydato.util;

import android.content.Context;
import android.provider.Settings;

import java.net.InetAddress;

public class DeviceUtil {

    /** The address of this machine, where a local development server listens. */
    public static String getLocalhostIp(Context context) {
        // The loopback address needs no network lookup, so this call does not block.
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public static String getDeviceId(Context context) {
        // From API 26, ANDROID_ID differs per app signing key and user, and a factory reset
        // changes it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
