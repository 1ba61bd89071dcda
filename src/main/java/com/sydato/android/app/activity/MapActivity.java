/*
 * Hosts a MapContainerFragment titled with the guide's "Maps" menu entry, falling back to the
 * "title" intent extra, and adds the home button to the action bar.
 */
package com.sydato.android.app.activity;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.MapContainerFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideMenuItemDao;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.Util1;

import org.greenrobot.greendao.query.QueryBuilder;

public class MapActivity extends SingleFragmentModuleActivity {
    /**
     * Matches the purpose "Maps" exactly. unique() gives null when no item has that purpose, and
     * then the intent extra is returned.
     */
    private String getModuleName() {
        QueryBuilder<GuideMenuItem> guideMenuItemQueryBuilder = getGuide().getDatabase(this).getSession().getGuideMenuItemDao().queryBuilder();
        guideMenuItemQueryBuilder.where(GuideMenuItemDao.Properties.Purpose.eq("Maps"));
        GuideMenuItem menuItem = guideMenuItemQueryBuilder.unique();

        if (menuItem == null) {
            return getIntent().getStringExtra("title");
        } else {
            return menuItem.getName();
        }
    }

    @Override
    protected Fragment makeFragment() {
        MapContainerFragment fragment = new MapContainerFragment();
        Util1.transferExtras(this, fragment);

        // The title is set while the fragment is built, so makeFragment depends on a support
        // action bar already being installed.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getModuleName());
        ActionBarUtil.setHomeButton(getApplicationContext(), actionBar);
        return fragment;
    }

}
