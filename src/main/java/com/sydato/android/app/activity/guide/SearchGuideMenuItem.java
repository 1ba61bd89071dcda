/*
 * Search menu entry for a guide: getMenuItem gives the search id and label, and action opens the
 * searchable screen for the stored guide id.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;

import com.sydato.android.R;
import com.sydato.android.activity.menu.MenuItem;
import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.android.app.activity.SearchableActivity;

public class SearchGuideMenuItem implements MenuItemDescriptor {
    private final Activity activity;
    private final long guideId;

    public SearchGuideMenuItem(Activity activity, long guideId) {
        this.activity = activity;
        this.guideId = guideId;
    }

    @Override
    public MenuItem getMenuItem() {
        return new MenuItem(R.id.search, R.string.SEARCH_GUIDE);
    }

    @Override
    public void action() {
        SearchableActivity.start(activity, guideId);
    }

}
