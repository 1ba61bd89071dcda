/*
 * Builds an alert dialog at construction time that shows a permission rationale and lets the user
 * act on it or cancel. The shouldShowRequestPermissionRationale flag picks both the positive
 * button's label and its action. When true the button reads Settings and calls the settings
 * listener; otherwise it reads OK and calls the request listener. Nothing appears until show is
 * called.
 */
package com.sydato.android.util;

import android.app.AlertDialog;
import android.content.Context;

import com.sydato.android.R;

public class PermissionRationaleDialogBuilder  {
    public interface PermissionSettingsListener {
        void onOpenPermissionSettings();
    }

    public interface PermissionRequestListener {
        void onRequestPermission();
    }

    private AlertDialog dialog;

    public PermissionRationaleDialogBuilder(Context context,
                                            String rationale,
                                            boolean shouldShowRequestPermissionRationale,
                                            final PermissionSettingsListener settingsListener,
                                            final PermissionRequestListener requestListener) {

        dialog = new AlertDialog.Builder(context)
                .setMessage(rationale)
                .setPositiveButton(
                        shouldShowRequestPermissionRationale ? R.string.SETTINGS : R.string.OK,
                        (dialogInterface, i) -> {
                            // The dialog is dismissed before either listener runs, so the settings
                            // screen or system prompt opens with it already closed.
                            dialogInterface.dismiss();
                            if (shouldShowRequestPermissionRationale) {
                                settingsListener.onOpenPermissionSettings();
                            } else {
                                requestListener.onRequestPermission();
                            }
                        })
                .setNegativeButton(R.string.CANCEL, (dialogInterface, i) -> dialogInterface.dismiss())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
