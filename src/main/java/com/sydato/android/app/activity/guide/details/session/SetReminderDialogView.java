/*
 * Container layout for the reminder dialog. It starts with the row_bgd colour resource as its
 * background, and applyTheme replaces that with the theme's ROW_BGD colour.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class SetReminderDialogView extends LinearLayout implements AppThemeThemeable {

    public SetReminderDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Fallback background that stays until a theme is applied.
        setBackgroundColor(ContextCompat.getColor(context, R.color.row_bgd));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Replaces the resource colour set in the constructor.
        setBackgroundColor(theme.get(ThemeColor.ROW_BGD));
    }
}
