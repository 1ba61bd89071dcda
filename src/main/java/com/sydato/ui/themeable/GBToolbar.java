/*
 * A framework Toolbar replacement whose constructors and color setters only pass through to
 * Toolbar, so it behaves exactly like the base class while being registered through ReplacesView
 * for the view it replaces.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Toolbar;

import androidx.annotation.ColorInt;

import com.sydato.chameleon.ReplacesView;

/**
 * The framework Toolbar and its four-argument constructor need API 21, which this annotation
 * declares for lint.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@ReplacesView(viewClass = Toolbar.class)
public class GBToolbar extends Toolbar {

    public GBToolbar(Context context) {
        super(context);
    }

    public GBToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GBToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setSubtitleTextColor(@ColorInt int color) {
        super.setSubtitleTextColor(color);
    }

    @Override
    public void setTitleTextColor(@ColorInt int color) {
        super.setTitleTextColor(color);
    }
}
