/*
 * Builds the confirmation alert for unregistering: a title, a message, an unregister button and a
 * cancel button, all from string resources. Each button forwards the dialog to the caller's
 * Listener. create is a static factory that returns a plain AlertDialog built with
 * AlertDialog.Builder, not an instance of this class.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

public class UnregisterDialog extends AlertDialog {

    protected UnregisterDialog(Context context) {
        super(context);
    }

    /**
     * The dialog is returned but not shown; the caller must call show(). The listener is required
     * because both buttons call it without a null check.
     */
    public static AlertDialog create(Context context, @NonNull final Listener listener) {
        return new AlertDialog.Builder(context)
            .setTitle(getTitle())
            .setMessage(getMessage())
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

    private static int getMessage() {
        return R.string.UNREGISTER_DIALOG_MESSAGE;
    }

    private static int getNegativeText() {
        return R.string.CANCEL;
    }

    private static int getPositiveText() {
        return R.string.UNREGISTER;
    }

    private static int getTitle() {
        return R.string.UNREGISTER_DIALOG_TITLE;
    }

    /**
     * onPositive runs for the unregister button and onNegative for cancel; each receives the
     * dialog that was clicked.
     */
    public interface Listener {

        void onPositive(DialogInterface dialogInterface);
        void onNegative(DialogInterface dialogInterface);

    }

}
