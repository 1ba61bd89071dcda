/*
 * Feed card of type featured_guide holding one guide, which Gson reads from the guide key. With no
 * such key the guide stays null.
 */
package com.sydato.android.home.feed.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.R;
import com.sydato.persistence.home.HomeGuide;

public class FeaturedGuideItem extends HomeFeedItem {

    @SerializedName("guide")
    private HomeGuide guide;

    public FeaturedGuideItem() {
        super("featured_guide");
    }

    public HomeGuide getGuide() {
        return guide;
    }

    @Override
    public int getTitleRes() {
        return R.string.FEATURED_GUIDE;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_featured;
    }
}
