package com.sydato.android.spaces;

import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.update.SpaceUpdateListener;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;

/**
 * Space updates fetched while a guide is open: the space's new theme is applied to the open guide's screen
 * and becomes the app's theme.
 */
public class CurrentGuideUpdateListener implements SpaceUpdateListener {

    private final GuidebookActivity activity;

    public CurrentGuideUpdateListener(GuidebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpaceUpdated(Space oldSpace, Space newSpace) {
        // This cast requires the new space's theme to be an AppTheme.
        AppTheme theme = (AppTheme) newSpace.getTheme();
        // The app theme is set first, then the open screen is repainted with it.
        ThemeManager.setCurrentTheme(theme);
        activity.applyTheme(theme);
    }

    @Override
    public void onSpaceNotUpdated(Space space) {
    }
}
