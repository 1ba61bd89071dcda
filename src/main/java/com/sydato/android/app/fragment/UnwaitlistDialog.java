/*
 * Builds the confirmation alert for removing a name from a waitlist. It has only a title and the
 * confirm and cancel buttons, with no message, and each button passes the dialog to the caller's
 * Listener. create returns a plain AlertDialog from AlertDialog.Builder rather than an instance of
 * this class.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

public class UnwaitlistDialog extends AlertDialog {

    protected UnwaitlistDialog(Context context) {
        super(context);
    }

    /**
     * Returns the dialog without showing it. The listener must not be null, because both click
     * handlers call it directly.
     */
    public static AlertDialog create(Context context, @NonNull final Listener listener) {
        return new AlertDialog.Builder(context)
            .setTitle(getTitle())
            .setPositiveButton(getPositiveText(), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onPositive(dialog);
                }
            })
            .setNegativeButton(getNegativeText(), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegative(dialog);
                }
            })
            .create();
    }

    private static int getNegativeText() {
        return R.string.CANCEL;
    }

    private static int getPositiveText() {
        return R.string.YES_REMOVE;
    }

    private static int getTitle() {
        return R.string.REMOVE_NAME_FROM_WAITLIST;
    }

    /**
     * onPositive runs for the confirm-removal button and onNegative for cancel.
     */
    public interface Listener {

        void onPositive(DialogInterface dialogInterface);
        void onNegative(DialogInterface dialogInterface);

    }

}
