package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.persistence.home.HomeGuide;

/**
 * View to hold a single featured guide.
 */
public class FeaturedGuideView extends GuideView {

    /**
     * Nullable because the layout may lack a cover view. bindObject skips the cover when it is
     * absent.
     */
    @Nullable CoverImageView coverImageView;

    /**
     * Construct from Attributes contained in XML layout.
     * @param context Activity or Application context.
     * @param attrs   Attributes from XML.
     */
    public FeaturedGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updatePill() {
        // No pill on featured guides.
    }

    public void onClick() {
        presentDetailsView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImageView = findViewById(R.id.cover);

        View guide = findViewById(R.id.guide);

        // Clicks and long clicks are attached to the inner guide view, not to this view itself.
        guide.setOnClickListener(view -> onClick());
        guide.setOnLongClickListener(view -> {
            return onLongClick();
        });
    }

    @Override
    public boolean onLongClick() {
        return super.onLongClick();
    }

    @Override
    public void bindObject(HomeGuide guide) {
        super.bindObject(guide);

        if (coverImageView != null) {
            coverImageView.setImageSet(guide.getCover());
        }
    }
}
