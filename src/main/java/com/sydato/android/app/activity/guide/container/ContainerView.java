package com.sydato.android.app.activity.guide.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.GuideUpdateActivity;
import com.sydato.android.app.activity.guide.container.menu.MenuItemsView;
import com.sydato.android.app.activity.guide.container.menu.MenuView;
import com.sydato.android.view.HackyDrawerLayout;
import com.sydato.android.view.TitleView;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.MenuDelegate;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.menuitem.IntentUtils;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;

/**
 * The guide's screen: the drawer with the guide's menu, and the content showing the selected menu item.
 * A menu item whose screen can be embedded (see {@link MenuItemsPersistence#isSelectable}) shows its provider's
 * fragment here; any other item is launched through the router.
 */
public class ContainerView extends HackyDrawerLayout implements MenuItemsView.ItemListener {

    private final ContainerActivity activity;
    private final MenuItemsPersistence menuItemsPersistence;
    private MenuView menuView;
    private TitleView titleView;
    private ActionBarDrawerToggle drawerToggle;

    private final MenuDelegate menuDelegate = new MenuDelegate() {
        @Override
        public void onCreateOptionsMenu(Menu menu) {
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return drawerToggle != null && drawerToggle.onOptionsItemSelected(item);
        }
    };

    private final ActivityDelegate activityDelegate = new ActivityDelegate.Observer() {
        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            drawerToggle = new ActionBarDrawerToggle(activity, ContainerView.this, R.string.OPEN_MENU, R.string.CLOSE_MENU);
            addDrawerListener(drawerToggle);
            drawerToggle.syncState();
            titleView = TitleView.create(activity);
            if (getCurrentFragment() == null) {
                showCurrentItem();
            } else {
                titleView.refresh();
            }
        }

        @Override
        public boolean onBackPressed() {
            if (!shouldHandleBackPress()) {
                closeDrawer(GravityCompat.START);
                return true;
            }
            return showPreviousItem();
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == GuideUpdateActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                // the guide's content changed: show it anew
                activity.restart();
                return true;
            }
            return false;
        }
    };

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            activity = null;
            menuItemsPersistence = null;
            return;
        }
        activity = (ContainerActivity) context;
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(activity.guideId);
        activity.activityObservable.register(activityDelegate);
        activity.menuObservable.register(menuDelegate);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        menuView = findViewById(R.id.scroll_view);
        menuView.setItemListener(this);
    }

    public Fragment getCurrentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Override
    public void onItemClicked(long targetId) {
        GuideMenuItem item = menuItemsPersistence.getItem(targetId);
        if (item == null) {
            return;
        }

        if (menuItemsPersistence.isSelectable(getContext(), item)) {
            handleSelectableItem(targetId);
        } else if (IntentUtils.shouldLaunchWithYoutubeApp(getContext(), item)) {
            IntentUtils.launchWithYoutubeApp(getContext(), item);
        } else if (!UriLauncher.launch(item.getUrl(), activity)) {
            Log.w("ContainerView", "No screen opens menu item " + targetId + ": " + item.getUrl());
        }
    }

    /**
     * Shows the menu item's screen in the content.
     */
    protected void handleSelectableItem(long id) {
        showItem(id);
    }

    public void showHomeFragment() {
        showItem(menuItemsPersistence.getHomeId());
    }

    private void showCurrentItem() {
        GuideMenuItem item = menuItemsPersistence.getCurrentItem();
        if (item != null && menuItemsPersistence.isSelectable(getContext(), item)) {
            showItem(item.getId());
        } else {
            showHomeFragment();
        }
    }

    private boolean showPreviousItem() {
        if (!menuItemsPersistence.previousItem()) {
            return false;
        }
        showCurrentItem();
        menuView.refreshFolder();
        return true;
    }

    private void showItem(long id) {
        GuideMenuItem item = menuItemsPersistence.getItem(id);
        Fragment fragment = item == null ? null : FragmentResolver.resolve(item.getUrl(), getContext());
        if (fragment == null) {
            return;
        }

        menuItemsPersistence.setCurrentItem(item.getId());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();

        if (titleView != null) {
            titleView.refresh();
        }
        menuView.refreshItems();
    }

    /**
     * Whether a back press is the content's to handle; the drawer handles it while open.
     */
    protected boolean shouldHandleBackPress() {
        return true;
    }
}
