/*
 * Builds a dialog whose title names the app and whose message comes from Build. Update opens the
 * app's own store listing through a market: link built from the package name, and Cancel just
 * closes. The optional Listener hears of every close through the dismiss listener, whether a
 * button, a back press or an outside tap closed it.
 */
package com.sydato.android.home.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.persistence.buildType.Build;

/**
 * Tells the user that a guide needs a newer version of the app, and offers the store page to update it.
 */
public class AppUpdateRequiredDialogBuilder {

    private AlertDialog dialog;

    public interface Listener {
        void onDialogClosed();
    }

    /**
     * Same dialog without a close listener.
     */
    public AppUpdateRequiredDialogBuilder(Context context) {
        this(context, null);
    }

    public AppUpdateRequiredDialogBuilder(Context context, @Nullable final Listener listener) {
        this.dialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.TIME_TO_UPDATE_MESSAGE, Build.getAppNameInSentence(context)))
                .setMessage(Build.getStringUpdateNeeded(context))
                .setPositiveButton(R.string.UPDATE, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    try {
                        // If no installed app handles the market: link, the exception is caught
                        // and the tap only closes the dialog.
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                    }
                })
                .setNegativeButton(R.string.CANCEL, null)
                .setOnDismissListener(dialog -> {
                    if (listener != null) {
                        listener.onDialogClosed();
                    }
                })
                .create();
    }

    public void show() {
        this.dialog.show();
    }
}
