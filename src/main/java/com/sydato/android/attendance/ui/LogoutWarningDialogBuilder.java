/*
 * Builds the dialog once, in the constructor, with the caller's listeners for the log-out and
 * cancel buttons; show() displays that same dialog instance.
 */
package com.sydato.android.attendance.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Warns a user who has guides that need a login that logging out closes those guides.
 */
public class LogoutWarningDialogBuilder {

    private AlertDialog dialog;

    public LogoutWarningDialogBuilder(Context context,
                                      DialogInterface.OnClickListener logoutListener,
                                      DialogInterface.OnClickListener cancelListener) {
        // Either listener may be null, in which case tapping that button just dismisses the
        // dialog.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.LOG_OUT)
                .setMessage(R.string.LOGOUT_WARNING_MESSAGE)
                .setPositiveButton(R.string.LOG_OUT, logoutListener)
                .setNegativeButton(R.string.CANCEL, cancelListener)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
