/*
 * RelativeLayout subclass that takes part in app theming. applyTheme passes the layout to
 * GBLayoutUtil.setBackground, which picks the background from its declared style. The background
 * tint list is forwarded only when SdkUtil.isLollipop() is true; otherwise the call has no effect.
 */
package com.sydato.ui.themeable;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.SdkUtil;

@SuppressWarnings("unused")
@ReplacesView(viewClass = RelativeLayout.class)
public class GBRelativeLayout extends RelativeLayout implements AppThemeThemeable {

    public GBRelativeLayout(Context context) {
        super(context);
    }

    public GBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the TargetApi marker.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GBRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The background is left as it is when the layout has no style attribute or no recognised
     * style.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        GBLayoutUtil.setBackground(this, theme);
    }

    /**
     * Delegates straight to RelativeLayout and adds no behaviour.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * When SdkUtil.isLollipop() is false, the tint call is ignored and any existing tint remains.
     */
    @Override
    public void setBackgroundTintList(@Nullable ColorStateList tint) {
        if (SdkUtil.isLollipop()) super.setBackgroundTintList(tint);
    }

}
