/*
 * A full-screen placeholder of stacked CardLoadingView cards shown while the home feed loads. The
 * constructor adds enough cards to cover the display height and starts their loading state once
 * the first layout finishes. Sticky EventBus events then drive it. An initial-load start shows it
 * and restarts loading, and load completion hides it and stops loading. It intercepts and consumes
 * every touch, so nothing underneath reacts while it is showing.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.LayoutUtil;
import com.sydato.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeLoadingView extends FrameLayout implements AppThemeThemeable {

    private List<CardLoadingView> views = new ArrayList<CardLoadingView>();

    public HomeLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(ContextCompat.getColor(context, R.color.app_bgd), 0.03f, true));

        // Create the appropriate number for the screen depending on the height
        // Add 1 to ensure the last fill the bottom of the screen
        int dpHeight = 216;
        // Integer division counts how many 216 dp slots fit the screen. At density 3.0 on a 2400
        // px display, 2400 / 648 = 3, so the loop creates 4 cards.
        int height = getResources().getDisplayMetrics().heightPixels / DimensionUtil.dpToPx(context, dpHeight);
        for (int i = 0; i < height + 1; i++) {
            CardLoadingView view = createCardLoadingView(context, attrs, i);
            views.add(view);
            addView(view);
        }

        // Loading starts only after the first layout, once the cards have been laid out.
        LayoutUtil.afterLayout(HomeLoadingView.this, new LayoutUtil.LayoutListener() {
            @Override
            public void onLayout() {
                setLoading(true);
            }
        });

        // Make clickable so it consumes all touches
        setClickable(true);
    }

    private CardLoadingView createCardLoadingView(Context context, AttributeSet attrs, int i) {
        CardLoadingView view = new CardLoadingView(context, attrs);

        // If app_home_feed_width is not found for the current configuration, the value stays -1
        // and each card matches the parent's width.
        int containerWidth = -1;
        try {
            containerWidth = (int) getResources().getDimension(R.dimen.app_home_feed_width);
        } catch (Resources.NotFoundException e) {
            // Ignore
        }
        FrameLayout.LayoutParams layoutParams;
        if (containerWidth > 0) {
            layoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.app_home_feed_width), LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        int margin = DimensionUtil.dpToPx(context, 16);
        // Set the top to the height plus the top and bottom margin
        int top = margin + i * (DimensionUtil.dpToPx(context, 208) + 2 * margin);
        layoutParams.setMargins(0, top, 0, 0);

        // Centred horizontally, so a fixed feed width leaves equal side gutters.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Uses the theme's background colour as it is, replacing the slightly adjusted colour set
        // in the constructor.
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering replays any sticky loading events, so a view attached mid-load shows the
        // current state straight away.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingStartedEvent homeLoadingStartedEvent) {
        // Only initial loads bring the placeholder back; a non-initial start leaves its visibility
        // unchanged.
        if (homeLoadingStartedEvent.isInitialLoad()) {
            setVisibility(View.VISIBLE);
            setLoading(true);
        }
    }
    public void setLoading(boolean isLoading) {
        for (CardLoadingView view : views) {
            view.setLoading(isLoading);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingCompleteEvent homeLoadingCompleteEvent) {
        // Completion always hides the placeholder, whatever kind of load it was.
        setVisibility(GONE);
        setLoading(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event means the cards never receive touches; onTouchEvent then
        // consumes them.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
