/*
 * Feed card of type request_location_access with no data. It shows the same title and icon as the
 * nearby guides card.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

public class RequestLocationAccessItem extends HomeFeedItem {

    public RequestLocationAccessItem() {
        super("request_location_access");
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
