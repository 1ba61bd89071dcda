/*
 * Header for the passphrase card; the base behavior applies unchanged, with the action button
 * hidden after every bind.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.PassphraseItem;

public class PassphraseCardHeaderView extends BaseCardHeaderView<PassphraseItem> {

    public PassphraseCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
