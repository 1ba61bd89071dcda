/*
 * Pull-to-refresh container for the home feed that talks to the rest of the screen through the
 * default EventBus. A user pull posts a HomeRefreshEvent. Loading-started events for non-initial
 * loads turn the spinner on and loading-complete events turn it off, so the spinner also reflects
 * reloads started elsewhere. It is subscribed only while attached to a window. Colors come from
 * resources at construction and are replaced by theme colors in applyTheme.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.android.R;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.HomeRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSwipeRefreshLayout
        extends SwipeRefreshLayout
        implements SwipeRefreshLayout.OnRefreshListener, AppThemeThemeable {

    public HomeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is its own refresh listener, so a pull calls onRefresh below.
        setOnRefreshListener(this);

        setProgressBackgroundColorSchemeResource(R.color.app_bgd);
        setColorSchemeResources(R.color.app_bgd_icon_primary);

        // consume no insets; pass them through unchanged
        ViewCompat.setOnApplyWindowInsetsListener(this,
                (view, insets) -> insets);
    }

    /**
     * Passes the insets on to the layout's children, consuming none.
     */
    public static void passWindowInsets(View view, WindowInsetsCompat insets) {
        // Only direct children receive the insets, all the same object; a view that is not a
        // ViewGroup passes nothing on.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewCompat.dispatchApplyWindowInsets(group.getChildAt(i), insets);
            }
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int background = theme.get(ThemeColor.APP_BGD);
        int foreground = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);

        setProgressBackgroundColorSchemeColor(background);
        setColorSchemeColors(foreground);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach pairs with the register on attach, so a reattached view does not
        // register twice and a detached one receives no events.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingCompleteEvent event) {
        // Skips the call when no refresh is showing.
        if (isRefreshing()) {
            setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Passes true, the same value the no-connection card's retry button sends.
        new HomeRefreshEvent(true).post();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingStartedEvent event) {
        // The initial load is left without the pull spinner; only later loads show it.
        if (!event.isInitialLoad()) {
            setRefreshing(true);
        }
    }
}
