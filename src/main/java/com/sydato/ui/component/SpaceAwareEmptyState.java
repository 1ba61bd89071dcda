/*
 * Empty-state view that answers isGuidebookSpace from SpacesManager's current space. It redraws
 * its image whenever a SpaceChangedEvent arrives while it is attached to a window.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.models.ThemeColor;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.ui.util.AppThemeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpaceAwareEmptyState extends ComponentEmptyState {

    public SpaceAwareEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected boolean isGuidebookSpace() {
        return AppThemeUtil.isGuidebookSpace(getContext(), SpacesManager.get().getCurrentSpace());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription is tied to attachment and dropped in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and redraws the image with the current theme's APP_BGD_ICON_PRIMARY
     * color.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        // refresh when space changes
        refreshImage(ThemeManager.THEME.get(ThemeColor.APP_BGD_ICON_PRIMARY));
    }

}
