/*
 * Builds a dialog showing preview guidelines with a single OK button, optionally telling a
 * listener when OK is pressed.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

public class PreviewRateLimitDialogBuilder {

    private AlertDialog dialog;

    public interface Listener {
        void onDialogClosed();
    }

    public PreviewRateLimitDialogBuilder(Context context) {
        // Without a listener, pressing OK only dismisses the dialog.
        this(context, null);
    }

    public PreviewRateLimitDialogBuilder(Context context, @Nullable final Listener listener)
    {
        this.dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.PREVIEW_GUIDELINES_TITLE)
                .setMessage(R.string.PREVIEW_GUIDELINES_MESSAGE)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        di.dismiss();
                        // The listener is called only from the OK button; closing the dialog
                        // another way, such as with the back key, does not call it.
                        if (listener != null) {
                            listener.onDialogClosed();
                        }
                    }
                })
                .create();
    }

    public void show() {
        this.dialog.show();
    }
}
