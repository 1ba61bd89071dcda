/*
 * Receives the broadcast from a tapped upload-failure notification and restarts the upload from
 * the saved bundle.
 */
package com.sydato.android.feature.photos.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhotoUploadRetryReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.google.android.app.receiver.PhotoUploadRetryReceiver" + ".RETRY";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Ignores broadcasts with another action or with no extras, because the task constructor
        // reads every field from that bundle.
        if (ACTION.equals(intent.getAction()) && intent.getExtras()!=null) {
            new PhotoUploadTask(context, intent.getExtras()).execute();
        }
    }
}
