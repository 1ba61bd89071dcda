/*
 * Holds the cover overlay background colour for the feed banner. It starts from a colour resource
 * and is replaced with the theme's COVER_OVERLAY_BGD each time applyTheme runs. Nothing here draws
 * with it; others read it through the getter.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

public class FeedBannerView extends FrameLayout implements AppThemeThemeable {

    private int coverOverlayBgd;

    public FeedBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        coverOverlayBgd = ContextCompat.getColor(context, R.color.cover_overlay_bgd);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        coverOverlayBgd = theme.get(ThemeColor.COVER_OVERLAY_BGD);
    }

    public int getCoverOverlayBgd() {
        return coverOverlayBgd;
    }
}
