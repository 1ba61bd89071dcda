/*
 * Feed card of type no_connection with no data, shown with the no-connection title and icon.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

public class NoConnectionItem extends HomeFeedItem {

    public NoConnectionItem() {
        super("no_connection");
    }

    @Override
    public int getTitleRes() {
        return R.string.NO_CONNECTION;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_no_connection;
    }
}
