/*
 * Single-fragment module screen for one POI category whose id comes from the extras. A
 * PoisFragment receives all the extras, and the category's name becomes the title.
 */
package com.sydato.android.app.activity;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.PoisFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.persistence.guide.GuidePoiCategory;
import com.sydato.util.Util1;

/**
 * The `pois`, `list` and `exhibitors` modules: one POI category, titled with its name.
 */
public class PoisActivity extends SingleFragmentModuleActivity {

    @Override
    protected void initActionBar() {
        super.initActionBar();
        GuidePoiCategory category = getGuide().getDatabase(this).getSession().getGuidePoiCategoryDao().load(getIdFromExtras());
        // A "title" extra takes priority. The category name is used only when no title was passed
        // and the category row exists.
        if (getIntent().getStringExtra("title") == null && category != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(category.getName());
        }
    }

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new PoisFragment();
        Util1.transferExtras(this, fragment);
        return fragment;
    }
}
