/*
 * A list row that, when tapped, first posts a SpaceDrawerCloseEvent and then opens
 * SpaceSearchActivity from the view's context. It takes nothing from its data: bindObject ignores
 * the AddSpace item, so binding changes nothing on the row.
 */
package com.sydato.android.spaces.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sydato.android.spaces.OuterSpaceAdapter;
import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.spaces.search.SpaceSearchActivity;
import com.sydato.bindableadapter.Bindable;
import com.sydato.ui.theme.NotAppThemeThemeable;

public class AddSpaceItemView extends LinearLayout implements Bindable<OuterSpaceAdapter.AddSpace>, NotAppThemeThemeable {

    public AddSpaceItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            new SpaceDrawerCloseEvent().post();
            SpaceSearchActivity.start(view.getContext());
        });
    }

    @Override
    public void bindObject(OuterSpaceAdapter.AddSpace item) {
    }
}
