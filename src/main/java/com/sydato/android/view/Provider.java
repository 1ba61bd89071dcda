package com.sydato.android.view;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.controller.ProviderListener;

/**
 * A way to sign in (Guidebook email and password, a space's SSO, a third-party account): its name at the
 * login endpoint, how it looks, and how it gets the credentials the login is sent.
 */
public interface Provider {

    /**
     * The provider's name as sent to the login endpoint.
     */
    String getProvider();

    String getTitle();

    boolean isEnabled(Context context);

    void setIcon(ImageView icon);

    String getDescriptionString(Context context);

    /**
     * Credentials are handed to the listener rather than returned, so a provider can collect them
     * later.
     */
    void getCredentials(ProviderListener listener);

    int getButtonId();
}
