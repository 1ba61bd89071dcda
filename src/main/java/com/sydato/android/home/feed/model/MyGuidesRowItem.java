package com.sydato.android.home.feed.model;

import com.sydato.persistence.home.HomeGuide;

/**
 * One downloaded guide in the "my guides" list.
 */
public class MyGuidesRowItem extends MyGuidesItem {

    private final HomeGuide guide;

    /**
     * A row also uses the "my_guides" card type, so only the class tells a row from the card.
     */
    public MyGuidesRowItem(HomeGuide guide) {
        super("my_guides");
        this.guide = guide;
    }

    public HomeGuide getGuide() {
        return guide;
    }
}
