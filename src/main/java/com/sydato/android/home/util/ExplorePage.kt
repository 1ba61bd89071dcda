/*
 * A home page with index 1 and name explore, bound to the explore menu item.
 */
package com.sydato.android.home.util

import com.sydato.android.R

class ExplorePage : HomePage(1, "explore", R.id.explore)
