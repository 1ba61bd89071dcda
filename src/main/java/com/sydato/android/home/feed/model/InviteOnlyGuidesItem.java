/*
 * Guides card of type invite_only_guides. It adds only its title and icon to the guide list and
 * link of GuidesItem.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

public class InviteOnlyGuidesItem extends GuidesItem {

    public InviteOnlyGuidesItem() {
        super("invite_only_guides");
    }

    @Override
    public int getTitleRes() {
        return R.string.INVITE_ONLY_GUIDES;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_invite_only;
    }
}
