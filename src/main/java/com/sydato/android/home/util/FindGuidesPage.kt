/*
 * A home page with index 2 and name search, bound to the findGuides menu item.
 */
package com.sydato.android.home.util

import com.sydato.android.R

class FindGuidesPage : HomePage(2, "search", R.id.findGuides)
