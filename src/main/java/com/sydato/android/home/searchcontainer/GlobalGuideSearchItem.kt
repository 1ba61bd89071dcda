/*
 * Binds the EVERYWHERE title to the global guide search layout.
 */
package com.sydato.android.home.searchcontainer

import com.sydato.android.R

class GlobalGuideSearchItem : SearchPageItem(R.string.EVERYWHERE, R.layout.view_global_search_guides)
