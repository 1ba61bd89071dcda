/*
 * Wires a provider's button so that a click reports that provider to whichever listener is set at
 * that moment. Clicks that come before setListener is called are ignored.
 */
package com.sydato.android.view;

import android.view.View;

import com.sydato.android.registration.LoginProviderViewListener;

/**
 * The button of a sign-in provider.
 */
public class BaseProviderView {

    private final Provider provider;
    private LoginProviderViewListener listener;

    public BaseProviderView(Provider provider, View button) {
        this.provider = provider;
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this.provider);
            }
        });
    }

    public void setListener(LoginProviderViewListener listener) {
        // Can be replaced or set to null at any time, since the click handler reads the field on
        // each click.
        this.listener = listener;
    }
}
