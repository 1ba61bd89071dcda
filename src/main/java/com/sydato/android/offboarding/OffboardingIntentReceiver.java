package com.sydato.android.offboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydato.util.router.UriLauncher;

/**
 * Intent receiver for offboarding that launches the intent's data URI
 */
public class OffboardingIntentReceiver extends BroadcastReceiver {

    /**
     * Opens the URI carried in the broadcast's data, passed to UriLauncher as a string.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        UriLauncher.launch(intent.getDataString(), context);
    }
}
