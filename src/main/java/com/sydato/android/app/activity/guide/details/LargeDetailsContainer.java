/*
 * Finds the child with the content id once inflation finishes. Then, on each attach to a window,
 * sets that child's top margin: the large-content margin dimension when the host DetailsContext
 * reports an empty image, and zero otherwise.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydato.android.R;

public class LargeDetailsContainer extends RelativeLayout {
    private View content;

    public LargeDetailsContainer(Context context, AttributeSet attribute) {
        super(context, attribute);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int spacing = 0;
        // The cast assumes the view was inflated with a DetailsContext; any other context throws
        // ClassCastException here.
        if (TextUtils.isEmpty(((DetailsContext) getContext()).getImage())) {
            spacing = getResources().getDimensionPixelSize(R.dimen.details_large_content_margin);
        }

        // Relies on onFinishInflate, which runs before attach, having stored content.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) content.getLayoutParams();
        // Zero is written explicitly, so a margin set on an earlier attach is cleared once an
        // image is present.
        params.topMargin = spacing;
        content.setLayoutParams(params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findViewById(com.sydato.ui.R.id.content);
    }
}
