/*
 * Feed card of type create_or_log_in_to_account with no data. It gives only the log-in-or-sign-up
 * title and its icon.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

public class LoginItem extends HomeFeedItem {

    public LoginItem() {
        super("create_or_log_in_to_account");
    }

    @Override
    public int getTitleRes() {
        return R.string.LOG_IN_OR_SIGN_UP;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_login;
    }
}
