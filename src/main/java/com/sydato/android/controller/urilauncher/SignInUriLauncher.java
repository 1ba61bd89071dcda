package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.persistence.buildType.Build;

/**
 * Routes uris such as gb://sign-in to sign up / log in, in builds where login is enabled.
 */
public class SignInUriLauncher extends InternalUriLauncher<Void> {

    public SignInUriLauncher(Context context, String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);
        assertValidHost("sign-in", Uri.parse(uri).getHost());
        if (!Build.isLoginEnabled(context)) {
            throw new ValidationException("Login is disabled.");
        }
    }

    @Override
    protected Intent getBaseIntent(Void launchObject, Context context) {
        return SignUpForkActivity.getIntent(context);
    }

    @Override
    protected Void parseLaunchObject(String uri, Context context) {
        return null;
    }
}
