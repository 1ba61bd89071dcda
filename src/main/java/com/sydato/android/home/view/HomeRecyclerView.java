/*
 * A vertical home-screen list that takes its background from the app theme. On screens wider than
 * a configured feed width, it pads its left and right sides equally so the list sits centred.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sydato.android.R;
import com.sydato.chameleon.Mode;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

public class HomeRecyclerView extends GuidebookRecyclerView implements AppThemeThemeable {

    public HomeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // This stays -1 when the dimension resource is absent, and the check below then skips the
        // padding.
        int maxTabletFeedWidth = -1;
        try {
            maxTabletFeedWidth = (int)getResources().getDimension(R.dimen.app_home_feed_width);
        } catch (Resources.NotFoundException e) {
            //intentional no op
        }
        if (maxTabletFeedWidth > 0 && maxTabletFeedWidth < screenWidth) {
            // The spare width is split evenly: a 1600 px screen with a 1000 px feed gives 300 px
            // on each side, and top and bottom padding are kept.
            int sidePadding = (screenWidth - maxTabletFeedWidth) / 2;
            setPadding(sidePadding, getPaddingTop(), sidePadding, getPaddingBottom());
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(
                ColorUtil.processColor(theme.get(ThemeColor.APP_BGD), Mode.AUTO, 0.03f));
    }
}
