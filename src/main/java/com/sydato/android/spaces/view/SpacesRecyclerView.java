/*
 * A GuidebookRecyclerView that differs from its base only by the NotAppThemeThemeable marker;
 * OuterSpaceView uses it for the space list.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.ui.theme.NotAppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

public class SpacesRecyclerView extends GuidebookRecyclerView implements NotAppThemeThemeable {
    public SpacesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
