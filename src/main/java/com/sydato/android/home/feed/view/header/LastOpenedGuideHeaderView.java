/*
 * Header for the last-opened guide card; it adds nothing to the base header, so its action button
 * stays hidden after every bind.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.LastOpenedGuideItem;

public class LastOpenedGuideHeaderView extends BaseCardHeaderView<LastOpenedGuideItem> {

    public LastOpenedGuideHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
