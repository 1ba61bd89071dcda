/*
 * A home page with index 0 and name my_guides, bound to the myGuides menu item.
 */
package com.sydato.android.home.util

import com.sydato.android.R

class MyGuidesPage : HomePage(0, "my_guides", R.id.myGuides)
