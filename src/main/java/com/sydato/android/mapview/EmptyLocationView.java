/*
 * Placeholder text view that fulfils LocationView without showing a map; LocationViewCompat falls
 * back to it.
 */
package com.sydato.android.mapview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmptyLocationView extends AppCompatTextView implements LocationView {

    public EmptyLocationView(final Context context) {
        super(context);
    }

    public EmptyLocationView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing: coordinates passed here are discarded.
     */
    @Override
    public void setLocation(double latitude, double longitude) {

    }

}
