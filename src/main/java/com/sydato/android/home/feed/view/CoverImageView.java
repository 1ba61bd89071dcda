/*
 * Image view for guide covers. Its images go through a RoundedTopTransformation built from the
 * home corner radius dimension, which is converted to whole pixels for the current display.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.util.RoundedTopTransformation;
import com.squareup.picasso.Transformation;

public class CoverImageView extends ImageSetImageView {
    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Transformation getTransformation() {
        return new RoundedTopTransformation(getResources().getDimensionPixelSize(R.dimen.home_corner_radius), 0);
    }
}
