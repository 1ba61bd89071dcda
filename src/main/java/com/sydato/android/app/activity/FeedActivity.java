package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.feed.ui.FullFeedFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util1;

/**
 * The "guidefeed" module: the guide's activity feed.
 */
public class FeedActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new FullFeedFragment();
        Util1.transferExtras(this, fragment);
        return fragment;
    }
}
