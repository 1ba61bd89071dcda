/*
 * Builds, but does not show, a dialog with user and password fields. It reports either the entered
 * values or a cancellation to the listener.
 */
package com.sydato.android.app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;

/**
 * Asks for the user name and password a web page's HTTP authentication wants.
 */
public class SSOAuthDialogCreator {

    /**
     * onCancel comes both from the Cancel button and from cancelling the dialog itself.
     */
    public interface Listener {
        void onCancel();

        void onSubmit(String user, String password);
    }

    public static AlertDialog create(Context context, final Listener listener) {
        // With a null root the layout is inflated on its own, and the dialog attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sso_auth, null);
        final EditText user = view.findViewById(R.id.user);
        final EditText password = view.findViewById(R.id.password);

        return new AlertDialog.Builder(context)
                .setTitle(R.string.SIGN_IN_REQUIRED)
                .setView(view)
                .setPositiveButton(R.string.LOG_IN, (dialog, which) ->
                        listener.onSubmit(user.getText().toString(), password.getText().toString()))
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> listener.onCancel())
                .setOnCancelListener(dialog -> listener.onCancel())
                .create();
    }
}
