/*
 * Hosts one AttendeesFragment and gives it the launching intent's extras as its arguments.
 */
package com.sydato.attendees;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;

public class AttendeesActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new AttendeesFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
