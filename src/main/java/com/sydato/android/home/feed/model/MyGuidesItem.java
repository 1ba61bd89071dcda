/*
 * Feed card of type my_guides. The protected constructor lets subclasses reuse its title and icon
 * under another card type.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

public class MyGuidesItem extends HomeFeedItem {

    public MyGuidesItem() {
        super("my_guides");
    }

    protected MyGuidesItem(String cardType) {
        super(cardType);
    }

    @Override
    public int getTitleRes() {
        return R.string.MY_GUIDES;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_my_guides;
    }
}
