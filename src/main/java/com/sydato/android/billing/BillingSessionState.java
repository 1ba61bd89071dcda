/*
 * Keeps the current BillingKey in memory through SmartObservable and mirrors every change to
 * SharedPreferences, loading any saved key when constructed.
 */
package com.sydato.android.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.util.SmartObservable;

public class BillingSessionState extends SmartObservable<BillingKey> implements BillingKeyProvider {

    /**
     * Shared instance created by the first call of getInstance(Context) and returned by every
     * later call.
     */
    private static BillingSessionState sessionState;
    private final SharedPreferences prefs;
    private static String KEY = "GB_BILLING_TOKEN";

    private BillingSessionState(SharedPreferences prefs) {
        this.prefs = prefs;
        // Uses super.setData so that the key just read is not written straight back to the
        // preferences.
        super.setData(BillingKey.fromSharedPrefs(prefs));
    }

    public static BillingSessionState getInstance(Context context) {
        if (sessionState == null) {
            final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("BillingData", Context.MODE_PRIVATE);
            sessionState = new BillingSessionState(prefs);
        }

        return sessionState;
    }

    /**
     * Unlike the Context overload, this returns a new instance on each call and leaves the shared
     * one untouched.
     */
    public static BillingSessionState getInstance(SharedPreferences prefs) {
        return new BillingSessionState(prefs);
    }

    @Override
    public void clearData() {
        BillingKey.clearFromSharedPrefs(prefs.edit());

        super.clearData();
    }

    @Override
    public BillingKey getKey() {
        return getData();
    }

    @Override
    public boolean hasKey() {
        return getData() != null;
    }

    @Override
    public void setKey(BillingKey key) {
        // A null key is routed to clearData because setData would pass null into
        // writeToSharedPrefs, which reads its fields.
        if (key == null) {
            clearData();
        }
        else {
            setData(key);
        }
    }

    @Override
    public void setData(BillingKey data) {
        BillingKey.writeToSharedPrefs(data, prefs.edit());

        super.setData(data);
    }
}
