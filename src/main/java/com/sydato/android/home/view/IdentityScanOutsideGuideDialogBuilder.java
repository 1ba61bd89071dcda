/*
 * Builds a dialog telling the user an action is required after an identity badge is scanned
 * outside a guide. It has one acknowledge button and calls the optional listener whenever the
 * dialog is dismissed.
 */
package com.sydato.android.home.view;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

public class IdentityScanOutsideGuideDialogBuilder {

    private AlertDialog dialog;

    public IdentityScanOutsideGuideDialogBuilder(Context context, @Nullable final Listener listener) {

        this.dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.ACTION_REQUIRED)
                .setMessage(R.string.IDENTITY_BADGE_OUTSIDE_GUIDE_DIALOG_MESSAGE)
                .setPositiveButton(R.string.GOT_IT, (dialog, which) -> {
                    dialog.dismiss();
                }).setOnDismissListener(dialog -> {
                    // This runs from the dismiss listener, so it fires alike for the button, the
                    // back key or a touch outside; a null listener is skipped.
                    if (listener != null) {
                        listener.onDialogClosed();
                    }
                })
                .create();
    }

    public void show() {
        this.dialog.show();
    }

    public interface Listener {
        void onDialogClosed();
    }
}
