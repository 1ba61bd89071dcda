/*
 * Supplies the router with a new MapContainerFragment each time makeFragment is called.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.MapContainerFragment;
import com.sydato.util.router.FragmentResolver;

public class MapProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new MapContainerFragment();
    }
}
