package com.sydato.android.spaces;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Asks before a space (and the guides only it holds) is removed from the device.
 */
public class RemoveSpaceDialogBuilder {

    public interface Listener {
        void onRemoveSpace();
    }

    public static void show(Context context, Listener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.REMOVE_SPACE)
                .setMessage(R.string.REMOVE_SPACE_DIALOG_MSG)
                .setPositiveButton(R.string.REMOVE, (dialog, which) -> listener.onRemoveSpace())
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }
}
