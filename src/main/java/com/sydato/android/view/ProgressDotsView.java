/*
 * LinearLayout holding four dot ImageViews that are looked up once inflation has finished.
 * setDotColors gives the dot at one index a selected colour and every other dot a deselected
 * colour by changing the fill of each dot's GradientDrawable. It must only be called after
 * onFinishInflate, since the dot list is null until then.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydato.android.R;

import java.util.ArrayList;

public class ProgressDotsView extends LinearLayout {

    private ArrayList<ImageView> dots;

    public ProgressDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setDotColors(final int selectedDotIndex, final int selectedColor,
                             final int deselectedColor) {

        // An index outside 0 to 3 matches no dot, so every dot gets the deselected colour.
        for (int i = 0; i < dots.size(); i++) {
            final ImageView dot = dots.get(i);
            if (i == selectedDotIndex) {
                setColor(dot, selectedColor);
            } else {
                setColor(dot, deselectedColor);
            }
        }
    }

    private void setColor(final ImageView dot, final int color) {
        GradientDrawable backgroundDrawable = null;
        // A dot whose drawable is not a GradientDrawable logs the stack trace and keeps its
        // colour; a null drawable also leaves the colour unchanged.
        try {
            backgroundDrawable = ((GradientDrawable) dot.getDrawable());
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (backgroundDrawable != null) {
            backgroundDrawable.setColor(color);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The order of the adds fixes the index mapping: dot1 is index 0 through dot4 at index 3.
        dots = new ArrayList<>();

        dots.add((ImageView) findViewById(R.id.dot1));
        dots.add((ImageView) findViewById(R.id.dot2));
        dots.add((ImageView) findViewById(R.id.dot3));
        dots.add((ImageView) findViewById(R.id.dot4));
    }
}
