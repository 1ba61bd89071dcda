/*
 * Single-fragment module screen that shows a NotesFragment and hands it all of this activity's
 * extras.
 */
package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.NotesFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util1;

public class NotesActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new NotesFragment();
        // The fragment receives the same extras the activity was started with.
        Util1.transferExtras(this, fragment);
        return fragment;
    }
}
