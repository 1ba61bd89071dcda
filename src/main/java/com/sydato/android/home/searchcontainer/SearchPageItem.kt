/*
 * Pairs a tab title string resource with the layout inflated for that page.
 */
package com.sydato.android.home.searchcontainer

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

open class SearchPageItem constructor(@StringRes val title: Int, @LayoutRes val layout: Int)
