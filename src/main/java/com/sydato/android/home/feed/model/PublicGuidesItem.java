/*
 * Guides card of type public_guides. It adds only its title and icon to what GuidesItem holds.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

public class PublicGuidesItem extends GuidesItem {

    public PublicGuidesItem() {
        super("public_guides");
    }

    @Override
    public int getTitleRes() {
        return R.string.PUBLIC_GUIDES;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_public;
    }
}
