/*
 * Holds the profile form's EditTexts, which are found after inflation, and exposes setters,
 * visibility switches and getters over them. Every getter except the password's returns trimmed
 * text, so spaces around a password are kept. The keyboard's done action on the position field is
 * reported to the Listener, so the form can be submitted from the keyboard.
 */
package com.sydato.android.registration.create_user;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sydato.android.R;

/**
 * The fields of a new account: email and password (when the sign-up didn't give them), first and last name,
 * company and position.
 */
public class CreateUserInputFieldsView extends LinearLayout {

    public interface Listener {
        void onActionDone();
    }

    private EditText email;
    private EditText password;
    private EditText firstName;
    private EditText lastName;
    private EditText company;
    private EditText position;
    private Listener listener;

    public CreateUserInputFieldsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        company = findViewById(R.id.company);
        position = findViewById(R.id.position);

        // Only the done action on the position field is consumed. Any other action, or done with
        // no listener set, returns false so the default handling runs.
        position.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && listener != null) {
                listener.onActionDone();
                return true;
            }
            return false;
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Despite its name, this takes a View visibility constant such as View.GONE rather than a
     * boolean.
     */
    public void setEmailVisible(int visibility) {
        email.setVisibility(visibility);
    }

    public void setPasswordVisible(int visibility) {
        password.setVisibility(visibility);
    }

    public void setFirstName(String firstName) {
        this.firstName.setText(firstName);
    }

    public void setLastName(String lastName) {
        this.lastName.setText(lastName);
    }

    public String getEmail() {
        return email.getText().toString().trim();
    }

    public String getPassword() {
        // Not trimmed, so leading or trailing spaces count as part of the password.
        return password.getText().toString();
    }

    public String getFirstName() {
        return firstName.getText().toString().trim();
    }

    public String getLastName() {
        return lastName.getText().toString().trim();
    }

    public String getCompany() {
        return company.getText().toString().trim();
    }

    public String getPosition() {
        return position.getText().toString().trim();
    }

    public void onSaveInstanceState(Bundle outState) {
        // the fields (each with its own id) keep their text across recreation themselves
    }
}
