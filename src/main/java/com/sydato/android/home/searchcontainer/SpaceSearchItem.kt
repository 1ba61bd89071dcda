/*
 * Binds the SPACES title to the space search layout.
 */
package com.sydato.android.home.searchcontainer

import com.sydato.android.R

class SpaceSearchItem : SearchPageItem(R.string.SPACES, R.layout.view_search_spaces)
