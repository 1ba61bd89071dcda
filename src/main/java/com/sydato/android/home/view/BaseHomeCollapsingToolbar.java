/*
 * Lays out a collapsing toolbar in code, with a square hero image centred one toolbar height from
 * the top and the space name right under it. Both move with parallax as the bar collapses. While
 * attached, it listens for sticky space-change events and re-reads the current space from
 * SpacesManager. maxOffset follows the view's height.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydato.android.R;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.util.AppThemeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The collapsing header of home-style screens: the space's image (the hero) above its name.
 */
public class BaseHomeCollapsingToolbar extends CollapsingToolbarLayout {

    protected HomeHeaderImageView hero;
    protected TextView spaceName;
    /** How far the app bar scrolls before the header is collapsed. */
    protected int maxOffset = 1;

    public BaseHomeCollapsingToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        setMinimumHeight(toolbarHeight);
        // The built-in title is off; spaceName draws the name instead.
        setTitleEnabled(false);

        hero = new HomeHeaderImageView(context, null);
        int heroSize = getResources().getDimensionPixelSize(R.dimen.app_home_hero_size);
        LayoutParams heroParams = new LayoutParams(heroSize, heroSize);
        heroParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        heroParams.topMargin = toolbarHeight;
        heroParams.setCollapseMode(LayoutParams.COLLAPSE_MODE_PARALLAX);
        hero.setLayoutParams(heroParams);
        addView(hero);

        spaceName = new AppCompatTextView(context);
        TextViewCompat.setTextAppearance(spaceName, R.style.TextAppearance_AppCompat_Title);
        spaceName.setGravity(Gravity.CENTER);
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Stacks the name directly under the hero: with a 56 px toolbar and a 120 px hero, it
        // starts 176 px from the top.
        nameParams.topMargin = toolbarHeight + heroSize;
        nameParams.setCollapseMode(LayoutParams.COLLAPSE_MODE_PARALLAX);
        spaceName.setLayoutParams(nameParams);
        addView(spaceName);
    }

    protected boolean isNormal() {
        return Build.isNormal(getContext());
    }

    protected boolean isGuidebookSpace(Space space) {
        return AppThemeUtil.isGuidebookSpace(getContext(), space);
    }

    public void setSpace(Space currentSpace) {
        hero.setSpace(currentSpace);
        // Guidebook spaces show no name text, only the hero.
        spaceName.setText(isGuidebookSpace(currentSpace) ? null : currentSpace.getName());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The range is the expanded height minus the collapsed height: 400 px tall with a 56 px
        // minimum gives 344. At or below the minimum it stays 1, so it is never zero or negative.
        maxOffset = Math.max(h - getMinimumHeight(), 1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Because the subscription is sticky, it also receives the last posted space change right when
     * register runs in onAttachedToWindow.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        setSpace(SpacesManager.get().getCurrentSpace());
    }
}
