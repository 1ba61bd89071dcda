package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that never scrolls to a child when it gains focus, because ScrollView's focus
 * handling is skipped entirely below.
 */
public class NonFocusingScrollView extends ScrollView {

    public NonFocusingScrollView(Context context) {
        super(context);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonFocusingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Intentionally empty, so that a child gaining focus does not make this view scroll to it.
     */
    @Override
    public void requestChildFocus(View child, View focused) {

    }
}
