/*
 * Feed card with nothing to bind. bindObject ignores the footer entry, and inflation only runs the
 * parent's step, so the card shows whatever its layout defines.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.FooterItem;

public class FooterItemView extends HomeCard<FooterItem> {
    public FooterItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void bindObject(FooterItem entry) {
    }
}
