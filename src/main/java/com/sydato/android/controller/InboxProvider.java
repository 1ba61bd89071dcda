/*
 * Supplies the router with a new InboxFragment each time makeFragment is called.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.InboxFragment;
import com.sydato.util.router.FragmentResolver;

public class InboxProvider extends FragmentResolver.BaseProvider {

    @Override
    protected Fragment makeFragment() {
        return new InboxFragment();
    }
}
