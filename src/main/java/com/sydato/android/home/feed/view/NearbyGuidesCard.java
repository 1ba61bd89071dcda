/*
 * Card view for a NearbyGuidesItem. All its behaviour comes from GuidesCard; only the item type is
 * fixed here.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.NearbyGuidesItem;

public class NearbyGuidesCard extends GuidesCard<NearbyGuidesItem> {

    public NearbyGuidesCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
