/*
 * Feed card of type footer with no data of its own, only the title and icon it shows.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

public class FooterItem extends HomeFeedItem {

    public FooterItem() {
        super("footer");
    }

    @Override
    public int getTitleRes() {
        return R.string.POWERED_BY_GUIDEBOOK;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_public;
    }
}
