/*
 * Guides card of type upcoming_guides. It adds only its title and icon to what GuidesItem holds.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

public class UpcomingGuidesItem extends GuidesItem {

    public UpcomingGuidesItem() {
        super("upcoming_guides");
    }

    @Override
    public int getTitleRes() {
        return R.string.UPCOMING_GUIDES;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_upcoming;
    }
}
