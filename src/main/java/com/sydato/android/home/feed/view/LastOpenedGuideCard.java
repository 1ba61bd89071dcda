/*
 * Shows a header for the last-opened-guide item with one featured guide below it. The guide is
 * taken from the current space's GuideSet, not from the item; the item supplies only the header
 * and the method type.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.LastOpenedGuideItem;
import com.sydato.android.home.feed.view.header.LastOpenedGuideHeaderView;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpacesManager;

public class LastOpenedGuideCard extends HomeCard<LastOpenedGuideItem> {
    private LastOpenedGuideHeaderView header;
    private FeaturedGuideView guideView;

    public LastOpenedGuideCard(@NonNull Context context,
                               @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up after inflation, so bindObject must run only once inflation has
        // finished.
        header = (LastOpenedGuideHeaderView)findViewById(R.id.cardHeader);
        guideView = (FeaturedGuideView)findViewById(R.id.guide);
    }

    @Override
    public void bindObject(LastOpenedGuideItem item) {
        String spaceUid = SpacesManager.get().getCurrentSpace().getUid();
        GuideSet guideSet = GuideSet.forSpace(spaceUid);
        header.bindObject(item);
        guideView.setMethodType(item.getCardType());
        // Takes the first element of the space's home iterator and casts it to HomeGuide, so the
        // set must yield at least one element of that type.
        guideView.bindObject((HomeGuide) guideSet.getHomeIterator().next());
    }
}
