package com.sydato.android.admin;

import androidx.fragment.app.Fragment;

import com.sydato.android.admin.ui.AdminFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util1;

/**
 * The guide's admin tools (module "admin") on their own screen.
 */
public class AdminActivity extends SingleFragmentModuleActivity {

    @Override
    protected Fragment makeFragment() {
        // This is a new fragment carrying the extras this screen was started with.
        Fragment fragment = new AdminFragment();
        Util1.transferExtras(this, fragment);
        return fragment;
    }
}
