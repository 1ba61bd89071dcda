package com.sydato.android.registration;

import com.sydato.android.view.Provider;

/**
 * Told when the button of a sign-in provider is tapped.
 */
public interface LoginProviderViewListener {

    /**
     * Called with the provider of the tapped button.
     */
    void onClick(Provider provider);
}
