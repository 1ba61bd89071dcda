/*
 * Router provider that builds a new GoogleMapsFragment on each makeFragment call; its constructor
 * only calls the base constructor.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.GoogleMapsFragment;
import com.sydato.util.router.FragmentResolver;

public class GoogleMapsProvider extends FragmentResolver.BaseProvider {

    public GoogleMapsProvider() {
        super();
    }

    @Override
    protected Fragment makeFragment() {
       return new GoogleMapsFragment();
    }
}
