/*
 * Binds the THIS_SPACE title to the current-space guide search layout.
 */
package com.sydato.android.home.searchcontainer

import com.sydato.android.R

class CurrentSpaceGuideSearchItem : SearchPageItem(R.string.THIS_SPACE, R.layout.view_guide_search_current_space)
