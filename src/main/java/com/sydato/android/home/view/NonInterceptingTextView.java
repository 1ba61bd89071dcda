package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sydato.ui.themeable.ChameleonGBCompatTextView;

/**
 * Unlike other text views, this one does not handle touch events, so touches within it are left
 * to its parent.
 */
public class NonInterceptingTextView extends ChameleonGBCompatTextView {
    public NonInterceptingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Never consuming the touch lets every event, including a down, fall through to the
        // parent. Links or click listeners on this text won't respond.
        return false;
    }
}
