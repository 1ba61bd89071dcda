/*
 * Feed card of type passphrase with no data, giving only its passphrase title and icon.
 */
package com.sydato.android.home.feed.model;

import com.sydato.android.R;

public class PassphraseItem extends HomeFeedItem {

    public PassphraseItem() {
        super("passphrase");
    }

    @Override
    public int getTitleRes() {
        return R.string.HAVE_A_PASSPHRASE;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_home_card_passphrase;
    }
}
