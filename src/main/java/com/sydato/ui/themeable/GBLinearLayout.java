/*
 * LinearLayout subclass that takes part in app theming. applyTheme passes the layout and the theme
 * to GBLayoutUtil.setBackground, which picks the background from the layout's declared style. The
 * constructors only forward to LinearLayout's.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@SuppressWarnings("unused")
@ReplacesView(viewClass = LinearLayout.class)
public class GBLinearLayout extends LinearLayout implements AppThemeThemeable {

    public GBLinearLayout(Context context) {
        super(context);
    }

    public GBLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the TargetApi marker.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GBLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The background stays unchanged when the layout has no style attribute or no recognised
     * style.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        GBLayoutUtil.setBackground(this, theme);
    }

    /**
     * Delegates straight to LinearLayout and adds no behaviour of its own.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }
}
