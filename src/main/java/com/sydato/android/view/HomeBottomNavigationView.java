/*
 * Bottom navigation bar that puts a notification badge on its first tab and stores whether the
 * badge is shown in default shared preferences under one key. addBadgeView must run before
 * refreshBadge or saveBadgeState, because both use the badge view it creates. It restores the
 * saved visibility, refreshBadge changes it and saveBadgeState writes it back.
 */
package com.sydato.android.view;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.sydato.android.R;
import com.sydato.ui.component.ComponentBottomNavigationView;

public class HomeBottomNavigationView extends ComponentBottomNavigationView {

    private static final String MY_GUIDES_BADGE_ACTIVE = "myGuidesBadgeActive";

    private View notificationBadge;

    public HomeBottomNavigationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * A missing key counts as inactive, so on first use the badge starts hidden.
     */
    private int getBadgeVisibility() {
        boolean isMyGuidesBadgeActive = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(MY_GUIDES_BADGE_ACTIVE, false);

        return isMyGuidesBadgeActive ? View.VISIBLE : View.GONE;
    }

    /**
     * Adds the notification badge to the first tab by walking the view hierarchy
     */
    public void addBadgeView() {
        // Expects the first child to be the menu view and that view's first child to be the first
        // tab's item view; any other hierarchy makes these casts fail.
        BottomNavigationMenuView bottomNavigationMainView = (BottomNavigationMenuView) getChildAt(0);
        BottomNavigationItemView myGuidesTabView = (BottomNavigationItemView) bottomNavigationMainView.getChildAt(0);
        // Inflated with the menu view as parent only for layout params, not attached there; it is
        // added to the tab view below.
        notificationBadge = LayoutInflater.from(getContext()).inflate(R.layout.view_notification_badge, bottomNavigationMainView, false);
        notificationBadge.setVisibility(getBadgeVisibility());
        myGuidesTabView.addView(notificationBadge);
    }

    public void refreshBadge(boolean isVisible) {
        notificationBadge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void saveBadgeState() {
        // Persists exactly what is on screen, so it should be called after the last refreshBadge
        // that should survive.
        boolean isMyGuidesBadgeActive = notificationBadge.getVisibility() == View.VISIBLE;
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(MY_GUIDES_BADGE_ACTIVE, isMyGuidesBadgeActive).apply();
    }

    public interface TabSelectionListener {
        /**
         * Scroll the currently visible content to the top
         */
        void smoothScrollToTop();
    }

}
