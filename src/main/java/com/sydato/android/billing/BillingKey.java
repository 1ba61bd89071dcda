/*
 * Holds the server-issued device id and secret as an HmacSHA256 key, and copies both to and from
 * SharedPreferences.
 */
package com.sydato.android.billing;

import android.content.SharedPreferences;

import javax.crypto.spec.SecretKeySpec;

public class BillingKey extends SecretKeySpec {

    private static final String KEY_SDID = "sdid";
    private static final String KEY_SECRET = "secret";

    private String sdid;
    private String secret;

    public BillingKey(String sdid, String secret) {
        // The secret's bytes in the platform default charset become the key material, so the
        // secret must be non-null.
        super(secret.getBytes(), "HmacSHA256");
        this.sdid = sdid;
        this.secret = secret;
    }

    public static void clearFromSharedPrefs(SharedPreferences.Editor editor) {
        editor.remove(KEY_SDID);
        editor.remove(KEY_SECRET);
        // apply() updates the in-memory preferences at once and writes to disk later.
        editor.apply();
    }

    public static BillingKey fromSharedPrefs(SharedPreferences prefs) {
        final String sdid = prefs.getString(KEY_SDID, null);
        final String secret = prefs.getString(KEY_SECRET, null);

        // Either value missing counts as no key, so a half-written pair yields null rather than a
        // key.
        if (sdid == null || secret == null) {
            return null;
        }

        return new BillingKey(sdid, secret);
    }

    public static void writeToSharedPrefs(BillingKey key, SharedPreferences.Editor editor) {
        editor.putString(KEY_SDID, key.sdid);
        editor.putString(KEY_SECRET, key.secret);
        editor.apply();
    }

    public String getSDID() {
        return sdid;
    }
}
