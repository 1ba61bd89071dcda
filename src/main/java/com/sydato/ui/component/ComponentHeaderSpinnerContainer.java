/*
 * A FrameLayout whose only behavior is painting its background with the theme's picker background
 * color when a theme is applied.
 */
package com.sydato.ui.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class ComponentHeaderSpinnerContainer extends FrameLayout implements AppThemeThemeable {

    public ComponentHeaderSpinnerContainer(@NonNull Context context) {
        super(context);
    }

    public ComponentHeaderSpinnerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentHeaderSpinnerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor exists from API 21 onward, as the annotation
     * records.
     */
    @TargetApi(21)
    public ComponentHeaderSpinnerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // setBackgroundColor replaces any non-color background, so a drawable background set in
        // XML is lost at the first theme application.
        setBackgroundColor(theme.get(ThemeColor.PICKER_BGD));
    }
}
