/*
 * Header for the saved-guides card; it keeps the base behavior, with the action button hidden and
 * clicks ignored.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.MyGuidesItem;

public class MyGuidesHeaderView extends BaseCardHeaderView<MyGuidesItem>{
    public MyGuidesHeaderView(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Only delegates to super and changes nothing about binding.
     */
    @Override
    public void bindObject(MyGuidesItem object) {
        super.bindObject(object);
    }
}
