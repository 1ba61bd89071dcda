/*
 * Guides card header that shows the view-all button when more results exist; a tap opens the
 * category detail screen with the item's detail URL, title resource and card type.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.GuidesItem;
import com.sydato.android.home.list.CategoryDetailActivity;

public class GuidesCardHeaderView extends BaseCardHeaderView<GuidesItem>{
    public GuidesCardHeaderView(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Shadows the inherited currentItem. Both are set in bindObject, by super and then by the next
     * step, and onClick reads this one.
     */
    private GuidesItem currentItem;

    @Override
    public void onClick(View v) {
        CategoryDetailActivity.start(v.getContext(), currentItem.getDetailUrl(), currentItem.getTitleRes(), currentItem.getCardType());
    }

    @Override
    public void bindObject(GuidesItem object){
        super.bindObject(object);
        this.currentItem = object;
        setActionButtonVisible(currentItem.hasMoreResults());
        // The title resource also serves as the suffix of the button's content description.
        setActionButtonContentDesc(currentItem.getTitleRes());
    }
}
