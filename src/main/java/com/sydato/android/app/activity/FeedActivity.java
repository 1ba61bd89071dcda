/*
 * Single-fragment module screen that shows a FullFeedFragment, which receives this activity's
 * extras. The action bar title comes from FeedUtil when there is one.
 */
package com.sydato.android.app.activity;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sydato.android.feed.ui.FullFeedFragment;
import com.sydato.android.util.FeedUtil;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util1;

/**
 * The "guidefeed" module: the guide's activity feed, titled as the guide's feed menu item.
 */
public class FeedActivity extends SingleFragmentModuleActivity {

    @Override
    protected void initActionBar() {
        super.initActionBar();
        String title = FeedUtil.getFeedTitle(this);
        ActionBar actionBar = getSupportActionBar();
        // With no title, or no action bar, the action bar is left as the base initActionBar set it
        // up.
        if (title != null && actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new FullFeedFragment();
        Util1.transferExtras(this, fragment);
        return fragment;
    }
}
