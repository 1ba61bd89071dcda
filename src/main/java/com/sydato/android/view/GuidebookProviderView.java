/*
 * Finds the email, password and action views inside the given parent. The entered credentials go
 * to the listener from either the action button or the keyboard's Done action on the password
 * field. The parent must contain views with the ids email, password and providerAction.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.sydato.android.R;

/**
 * The email and password fields and the sign-in button of a Guidebook account, inside the given parent.
 */
public class GuidebookProviderView {

    public interface GBPVListener {
        void onProviderActionClick(String email, String password);
    }

    private final EditText email;
    private final EditText password;
    private GBPVListener listener;

    public GuidebookProviderView(Context context, ViewGroup parent) {
        email = parent.findViewById(R.id.email);
        password = parent.findViewById(R.id.password);

        parent.findViewById(R.id.providerAction).setOnClickListener(v -> submit());
        // Only Done submits. Returning false for other actions leaves them to their default
        // handling, e.g. Next moves focus.
        password.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submit();
                return true;
            }
            return false;
        });
    }

    private void submit() {
        if (listener != null) {
            // The email is trimmed, but the password is sent exactly as typed, including any
            // spaces at its ends.
            listener.onProviderActionClick(getEmail(), password.getText().toString());
        }
    }

    public String getEmail() {
        // Spaces at both ends are dropped, e.g. "  name " gives "name".
        return email.getText().toString().trim();
    }

    public void setEmail(@Nullable String email) {
        this.email.setText(email);
    }

    public void setListener(GBPVListener listener) {
        this.listener = listener;
    }
}
