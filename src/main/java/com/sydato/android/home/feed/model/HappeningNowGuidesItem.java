/*
 * Guides card of type happening_now_guides. It adds only its title and icon to the guide list and
 * link of GuidesItem.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

public class HappeningNowGuidesItem extends GuidesItem {

    public HappeningNowGuidesItem() {
        super("happening_now_guides");
    }

    @Override
    public int getTitleRes() {
        return R.string.HAPPENING_NOW;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_happening_now;
    }
}
