package com.sydato.android.home.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.network.DeleteGuide;
import com.sydato.persistence.home.HomeGuide;

/**
 * Asks before removing a downloaded guide from a space; a guide in no other space loses its files and data.
 */
public class RemoveGuideDialogBuilder {

    /**
     * The guide is removed only from the positive button. Cancel has no listener and just closes
     * the dialog. The guide's name is filled into the message.
     */
    public static void showDialog(Context context, String spaceUid, HomeGuide guide) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.REMOVE_GUIDE)
                .setMessage(context.getString(R.string.REMOVE_GUIDE_MESSAGE, guide.getName()))
                .setPositiveButton(R.string.REMOVE, (dialog, which) ->
                        new DeleteGuide(guide.getProductIdentifier(), guide.getId(), spaceUid, context).queueSerial())
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }
}
