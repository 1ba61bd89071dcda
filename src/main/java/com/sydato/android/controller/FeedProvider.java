/*
 * Supplies the router with a new FullFeedFragment each time makeFragment is called.
 */
package com.sydato.android.controller;

import androidx.fragment.app.Fragment;

import com.sydato.android.feed.ui.FullFeedFragment;
import com.sydato.util.router.FragmentResolver;

public class FeedProvider extends FragmentResolver.BaseProvider {

    @Override
    protected Fragment makeFragment() {
        return new FullFeedFragment();
    }
}
