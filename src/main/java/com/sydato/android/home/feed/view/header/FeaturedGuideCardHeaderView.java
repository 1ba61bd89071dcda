/*
 * Header for the featured guide card; it uses the base header as it is, so its action button stays
 * hidden after every bind.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.FeaturedGuideItem;

public class FeaturedGuideCardHeaderView extends BaseCardHeaderView<FeaturedGuideItem> {

    public FeaturedGuideCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
