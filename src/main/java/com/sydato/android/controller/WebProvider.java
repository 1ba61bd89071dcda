/*
 * Builds a WebFragment for an intent and, when the intent carries a URI, stores that URI's encoded
 * fragment part in the fragment's arguments under WebFragment.ENCODED_FRAGMENT.
 */
package com.sydato.android.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.WebFragment;
import com.sydato.util.router.FragmentResolver;

public class WebProvider extends FragmentResolver.BaseProvider {
    @Override
    public Fragment make(Intent intent) {
        Fragment fragment = super.make(intent);
        Uri data = intent.getData();

        if (data != null) {
            // The part after '#' is kept still encoded, and is null when the URI has none.
            String encodedFragment = data.getEncodedFragment();
            Bundle args = fragment.getArguments();

            args.putString(WebFragment.ENCODED_FRAGMENT, encodedFragment);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    protected Fragment makeFragment() {
        return new WebFragment();
    }
}
