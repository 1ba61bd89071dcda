/*
 * Supplies a new MenuItemCardHomeFragment each time the router's provider asks for one.
 */
package com.sydato.android.app.activity.menuitem_card;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

public class MenuItemCardFragmentProvider extends FragmentResolver.BaseProvider {

	@Override
	protected Fragment makeFragment() {
		return new MenuItemCardHomeFragment();
	}
}
