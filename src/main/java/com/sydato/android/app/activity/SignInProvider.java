package com.sydato.android.app.activity;

/**
 * A screen that says what signing in gives the user there.
 */
public interface SignInProvider {

    String getSignInText();
}
