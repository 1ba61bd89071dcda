/*
 * Builds a login-required alert once, in the constructor, and shows it when asked. Log in closes
 * the dialog and opens the sign-up screen, Cancel only closes it, and the optional listener is
 * notified from each button and from the dismiss callback.
 */
package com.sydato.android.identity.util;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.registration.SignUpForkActivity;

public class LoginRequiredDialogBuilder {
    public interface Listener {
        void onDialogClosed();
    }

    private AlertDialog dialog;

    public LoginRequiredDialogBuilder(Context context) {
        // Same dialog with no close listener.
        this(context, null);
    }

    public LoginRequiredDialogBuilder(Context context, @Nullable Listener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.LOGIN_REQUIRED)
                .setMessage(R.string.IDENTITY_BADGE_LOGIN_REQUIRED_DIALOG_MESSAGE)
                .setPositiveButton(R.string.LOG_IN, (dialogInterface, which) -> {
                    dialogInterface.dismiss();

                    // The sign-up screen is started after the dismiss call, with the builder's
                    // context.
                    SignUpForkActivity.start(context);

                    if (listener != null) {
                        listener.onDialogClosed();
                    }
                })
                .setNegativeButton(R.string.CANCEL, (dialogInterface, which) -> {
                    dialogInterface.dismiss();

                    if (listener != null) {
                        listener.onDialogClosed();
                    }
                })
                .setOnDismissListener(dialogInterface -> {
                    if (listener != null) {
                        listener.onDialogClosed();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
