package com.sydato.android.home.view;

import com.sydato.module_common.util.SoftKeyboardHelper;

/**
 * Page shown in the home pager. It also receives the soft keyboard callbacks.
 */
public interface HomePage extends SoftKeyboardHelper.Listener {
    /**
     * Return true if this page handled the back (down) press.
     */
    boolean onBackPressed();

    @Override
    void onKeyboardDeployed();

    @Override
    void onKeyboardDismissed();

    /**
     * Called when a scrolling page becomes visible on-screen.
     */
    void onPageVisible();

    /**
     * Called when a scrolling page becomes out of view on-screen.
     */
    void onPageHidden();
}
