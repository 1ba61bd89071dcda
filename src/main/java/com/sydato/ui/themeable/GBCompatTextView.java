/*
 * Text view that applies an AppTheme by handing itself to GBLayoutUtil.setBackground. Its color
 * setters mostly pass straight through to AppCompatTextView. Compound drawable tinting is gated by
 * API level.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.sydato.chameleon.ReplacesView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatTextView.class)
public class GBCompatTextView extends AppCompatTextView implements AppThemeThemeable {

    public GBCompatTextView(Context context) {
        super(context);
    }

    public GBCompatTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only calls super; the same holds for the background tint and text color overrides below.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        GBLayoutUtil.setBackground(this, theme);
    }

    @Override
    public void setCompoundDrawableTintList(@Nullable ColorStateList tint) {
        // Below API 23 the call is dropped silently and the compound drawables keep their previous
        // tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setCompoundDrawableTintList(tint);
        }
    }

    @Override
    public void setSupportBackgroundTintList(@Nullable ColorStateList tint) {
        super.setSupportBackgroundTintList(tint);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    /**
     * Forwards to setHintTextColor under a setter name shaped like setTextColor.
     */
    public void setTextColorHint(int colorHint) {
        super.setHintTextColor(colorHint);
    }

}
