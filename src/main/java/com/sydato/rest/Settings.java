/*
 * Chooses server base URLs for the API, metrics and static media from resource arrays, using the
 * environment stored under "api_environment" in the default shared preferences. The environment
 * string selects an index from 0 to 3 in each array. An entry equal to the LOCALHOST or EXTERNAL
 * string is replaced by an http URL on port 8000, built from the device's local IP or from the
 * "host_ip" preference.
 */
package com.sydato.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sydato.util.DeviceUtil;

public class Settings {

    private static final int PRODUCTION = 0;
    private static final int BETA = 1;
    private static final int LOCALHOST = 2;
    private static final int EXTERNAL = 3;

    public static String getAPIHost(Context context) {
        // Each host array needs an entry for every index up to 3, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        String[] options = context.getResources().getStringArray(R.array.api_host_values);
        int index = getEnvironmentIndex(context);
        String apiHost = options[index];
        if (apiHost.equals(context.getResources().getString(R.string.LOCALHOST))) {
            apiHost = "http://" + DeviceUtil.getLocalhostIp(context) + ":8000";
        } else if (apiHost.equals(context.getResources().getString(R.string.EXTERNAL))) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With no host_ip saved, the external host falls back to the device's local IP, so it
            // matches the LOCALHOST result.
            String hostIp = prefs.getString("host_ip", DeviceUtil.getLocalhostIp(context));
            apiHost = "http://" + hostIp + ":8000";
        }

        return apiHost;
    }

    private static String getApiEnvironment(Context context, String key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, defaultValue);
    }

    /**
     * Any stored value other than the BETA, LOCALHOST or EXTERNAL strings, including a missing
     * value, gives index 0. For example, a stored BETA string gives 1, so getAPIHost reads
     * api_host_values[1].
     */
    private static int getEnvironmentIndex(Context context) {
        String val = getApiEnvironment(context, "api_environment", context.getResources().getString(R.string.PRODUCTION));
        int index = PRODUCTION;
        if (context.getResources().getString(R.string.BETA).equals(val)) {
            index = BETA;
        } else if (context.getResources().getString(R.string.LOCALHOST).equals(val)) {
            index = LOCALHOST;
        } else if (context.getResources().getString(R.string.EXTERNAL).equals(val)) {
            index = EXTERNAL;
        }
        return index;
    }

    public static String getMetricsHost(Context context) {
        String[] options = context.getResources().getStringArray(R.array.metrics_host_values);
        int index = getEnvironmentIndex(context);
        String metricsHost = options[index];
        if (metricsHost.equals(context.getResources().getString(R.string.LOCALHOST))) {
            metricsHost = "http://" + DeviceUtil.getLocalhostIp(context) + ":8000";
        } else if (metricsHost.equals(context.getResources().getString(R.string.EXTERNAL))) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            metricsHost = "http://" + prefs.getString("host_ip", DeviceUtil.getLocalhostIp(context)) + ":8000";
        }

        return metricsHost;
    }

    public static String getStaticHost(Context context) {
        String[] options = context.getResources().getStringArray(R.array.media_host_values);
        int index = getEnvironmentIndex(context);
        String staticHost = options[index];
        if (staticHost.equals(context.getResources().getString(R.string.LOCALHOST))) {
            // Media URLs add the /media path, unlike the API and metrics hosts.
            staticHost = "http://" + DeviceUtil.getLocalhostIp(context) + ":8000/media";
        } else if (staticHost.equals(context.getResources().getString(R.string.EXTERNAL))) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String hostIp = prefs.getString("host_ip", DeviceUtil.getLocalhostIp(context));
            staticHost = "http://" + hostIp + ":8000/media";
        }

        return staticHost;
    }
}
