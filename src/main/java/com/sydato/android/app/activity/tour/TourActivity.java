package com.sydato.android.app.activity.tour;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util1;

/**
 * Hosts a single TourFragment, passing it and this activity to Util1.transferExtras before
 * returning it.
 */
public class TourActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        TourFragment fragment = new TourFragment();
        Util1.transferExtras(this, fragment);
        return fragment;
    }
}
