/*
 * Hosts a single MenuItemCardHomeFragment, which makeFragment creates and passes, with this
 * activity, to Util1.transferExtras before returning it.
 */
package com.sydato.android.app.activity.menuitem_card;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util1;

public class MenuItemCardHomeActivity extends SingleFragmentModuleActivity {

	@Override
	protected Fragment makeFragment(){
		MenuItemCardHomeFragment fragment = new MenuItemCardHomeFragment();
		Util1.transferExtras(this, fragment);
		return fragment;
	}
}
