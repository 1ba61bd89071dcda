package com.sydato.android.home.feed.model;

import com.sydato.android.R;

/**
 * The "my guides" card of the guide opened last; the card reads the guide from the guide set.
 */
public class LastOpenedGuideItem extends MyGuidesItem {

    /**
     * Card type "last_opened_guide". It keeps the my guides icon but overrides the title.
     */
    public LastOpenedGuideItem() {
        super("last_opened_guide");
    }

    @Override
    public int getTitleRes() {
        return R.string.LAST_OPENED_GUIDE;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_my_guides;
    }
}
