/*
 * Card that shows one guide as a feed row under a title, with a keyline whose left margin can be
 * aligned with the title. The child views are looked up after inflation and used by the other
 * methods.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.MyGuidesRowItem;

public class MyGuidesRowCard extends HomeCard<MyGuidesRowItem> {

    private LinearLayout contentContainer;
    private TextView title;
    private View keyline;
    private GuideFeedRowView guideView;

    /**
     * Adds the content container's start margin to the title's start margin, giving the title's
     * horizontal offset within the card: 16 plus 8 gives 24. The casts require the container to
     * sit in a FrameLayout and the title in a LinearLayout.
     */
    public int getMarginStart() {
        FrameLayout.LayoutParams contentContainerParams =
                (FrameLayout.LayoutParams)contentContainer.getLayoutParams();
        LinearLayout.LayoutParams titleParams =
                (LinearLayout.LayoutParams)title.getLayoutParams();
        return contentContainerParams.getMarginStart() + titleParams.getMarginStart();
    }

    public MyGuidesRowCard(@NonNull Context context,
                     @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        guideView = (GuideFeedRowView)findViewById(R.id.guide);
        keyline = findViewById(R.id.keyline);
        contentContainer = (LinearLayout) findViewById(R.id.contentContainer);
        title = (TextView)findViewById(R.id.title);
    }

    /**
     * With true, sets the keyline's left margin to getMarginStart; with false, the margin is left
     * as it was.
     */
    public void setKeylineMargin(boolean keylineVisible) {
        if (keylineVisible) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)keyline.getLayoutParams();
            layoutParams.leftMargin = getMarginStart();
            keyline.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void bindObject(MyGuidesRowItem item) {
        // The method type is set before the guide is bound.
        guideView.setMethodType(item.getCardType());
        guideView.bindObject(item.getGuide());
    }
}
