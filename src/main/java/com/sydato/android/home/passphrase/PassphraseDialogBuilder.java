/*
 * Builds a dialog once per instance, with a single-line text field. When OK is tapped, the trimmed
 * text goes to the Listener if it is not empty. An empty entry, the cancel button and backing out
 * all cancel the dialog, which runs the optional cancel listener instead. show only displays the
 * dialog made in the constructor.
 */
package com.sydato.android.home.passphrase;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Asks for the passphrase of a private guide.
 */
public class PassphraseDialogBuilder {

    public interface Listener {
        void onPassphraseEntered(String passphrase);
    }

    private AlertDialog dialog;

    public PassphraseDialogBuilder(Context context, Listener listener, @Nullable DialogInterface.OnCancelListener cancelListener) {
        EditText input = new EditText(context);
        input.setSingleLine();
        input.setHint(R.string.ENTER_PASSPHRASE);

        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.HAVE_A_PASSPHRASE)
                .setMessage(R.string.ENTER_PASSPHRASE_MESSAGE)
                .setView(input)
                .setPositiveButton(R.string.OK, (dialogInterface, which) -> {
                    // Trimming means "  abc  " reaches the listener as "abc", and an entry of only
                    // spaces counts as empty.
                    String passphrase = input.getText().toString().trim();
                    if (passphrase.isEmpty()) {
                        // cancel, unlike dismiss, runs the cancel listener given to the
                        // constructor, so an empty OK acts like tapping cancel.
                        dialogInterface.cancel();
                    } else {
                        listener.onPassphraseEntered(passphrase);
                    }
                })
                .setNegativeButton(R.string.CANCEL, (dialogInterface, which) -> dialogInterface.cancel())
                .setOnCancelListener(cancelListener)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
