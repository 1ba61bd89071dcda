/*
 * Checks how Settings picks the API host from the "api_environment" value in the default shared
 * preferences, and how it derives the static host from it. Each step writes with commit(), which
 * saves synchronously, so the next getAPIHost call sees the new value.
 */
package com.sydato.rest;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sydato.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsTest {

    @Test
    public void apiHostFollowsTheEnvironmentPreference() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With no environment stored, the production host is returned.
        assertEquals("https://builder.app.example", Settings.getAPIHost(context));

        prefs.edit().putString("api_environment", context.getString(R.string.BETA)).commit();
        assertEquals("https://builder.beta.app.example", Settings.getAPIHost(context));

        // Expected result for LOCALHOST: the device's local IP from DeviceUtil on port 8000.
        String local = "http://" + DeviceUtil.getLocalhostIp(context) + ":8000";
        prefs.edit().putString("api_environment", context.getString(R.string.LOCALHOST)).commit();
        assertEquals(local, Settings.getAPIHost(context));

        prefs.edit().putString("api_environment", context.getString(R.string.EXTERNAL)).commit();
        // EXTERNAL with no "host_ip" stored gives the same local address as LOCALHOST.
        assertEquals(local, Settings.getAPIHost(context));
        prefs.edit().putString("host_ip", "stand-in.test").commit();
        // Once "host_ip" is set, EXTERNAL uses it on port 8000.
        assertEquals("http://stand-in.test:8000", Settings.getAPIHost(context));
        // The static host is the API host with "/media" appended.
        assertEquals("http://stand-in.test:8000/media", Settings.getStaticHost(context));
    }
}
