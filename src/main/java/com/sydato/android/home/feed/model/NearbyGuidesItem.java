/*
 * Guides card of type nearby_guides. It adds only its title and icon to what GuidesItem holds.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

public class NearbyGuidesItem extends GuidesItem {

    public NearbyGuidesItem() {
        super("nearby_guides");
    }

    @Override
    public int getTitleRes() {
        return R.string.NEARBY_GUIDES;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_nearby;
    }
}
