/*
 * Hosts the home screen: a HomeStackViewPager of pages, chosen through a bottom navigation bar,
 * with a drawer at the start edge. The page shown comes from the intent's page extra, or is the
 * explore page when there is none. This happens on creation and again on each new intent. From
 * onStart to onStop the activity is subscribed on the default EventBus, where events open the
 * passphrase dialog, open or close the drawer, and ask for location. A granted location request
 * posts a HomeRefreshEvent. Back closes the drawer first and then lets the pager use it.
 */
package com.sydato.android.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydato.android.R;
import com.sydato.android.home.event.EnterPassphraseEvent;
import com.sydato.android.home.event.RequestLocationEvent;
import com.sydato.android.home.event.SpaceDrawerOpenEvent;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.home.passphrase.PassphraseDialogBuilder;
import com.sydato.android.home.util.ExplorePage;
import com.sydato.android.home.util.HomePage;
import com.sydato.android.home.view.HomeStackViewPager;
import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.android.view.HackyDrawerLayout;
import com.sydato.android.view.HomeBottomNavigationView;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.util.HomeRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The space's home: "my guides", "explore" (the space's home cards) and "find guides" pages,
 * switched between by the bottom navigation.
 */
public class HomeActivity extends ObservableActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemReselectedListener {

    /**
     * Intent extra keys; the page extra holds a page name that HomePage.getPageByName resolves.
     */
    private static final String KEY_SPACE_UID = "spaceUid";
    private static final String KEY_PAGE = "page";

    /**
     * Bound in onCreate. The lifecycle, back and event callbacks below dereference these views,
     * which works because all of them run only after onCreate.
     */
    private HackyDrawerLayout spaceDrawer;
    private HomeStackViewPager stackViewPager;
    private HomeBottomNavigationView bottomNavigationView;

    public static Intent makeIntent(Context context, String spaceUid) {
        return makeIntent(context, spaceUid, null);
    }

    /**
     * A null page adds no extra, so the activity falls back to the explore page.
     */
    public static Intent makeIntent(Context context, String spaceUid, @Nullable String page) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(KEY_SPACE_UID, spaceUid);
        if (page != null) {
            intent.putExtra(KEY_PAGE, page);
        }
        return intent;
    }

    /**
     * With no page extra this is the explore page; otherwise the name is looked up with
     * HomePage.getPageByName.
     */
    private HomePage getRequestedPage(Intent intent) {
        String page = intent.getStringExtra(KEY_PAGE);
        return page == null ? new ExplorePage() : HomePage.getPageByName(page);
    }

    /**
     * Sets the pager page and checks the matching menu item, so the pager and the highlighted tab
     * show the same page.
     */
    private void showPage(HomePage page) {
        stackViewPager.setCurrentPage(page.getOrdinal());
        bottomNavigationView.getMenu().findItem(page.getMenuId()).setChecked(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        spaceDrawer = findViewById(R.id.homeDrawer);
        stackViewPager = findViewById(R.id.homeStackViewPager);
        bottomNavigationView = findViewById(R.id.homeBottomNavigation);
        // The badge added here is refreshed with false when the first tab is selected and saved in
        // onStop.
        bottomNavigationView.addBadgeView();
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        bottomNavigationView.setOnNavigationItemReselectedListener(this);

        // The first page comes from the launching intent.
        showPage(getRequestedPage(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls return it rather than the intent that
        // first started the activity.
        setIntent(intent);
        showPage(getRequestedPage(intent));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribing in onStart and unsubscribing in onStop means events posted while the
        // activity is stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        // The badge state is saved each time the activity stops.
        bottomNavigationView.saveBadgeState();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        stackViewPager.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order. An open drawer is closed; otherwise the pager gets the press
        // and returns true if it used it. Only when it did not does the default back run.
        if (spaceDrawer.isDrawerOpen(GravityCompat.START)) {
            spaceDrawer.closeDrawers();
        } else if (!stackViewPager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Maps the tapped menu id to its page. Returning true lets the bottom navigation show the
        // item as selected.
        HomePage page = HomePage.getPageById(item.getItemId());
        stackViewPager.setCurrentPage(page.getOrdinal());
        // Only the page with ordinal 0 calls refreshBadge(false).
        if (page.getOrdinal() == 0) {
            bottomNavigationView.refreshBadge(false);
        }
        return true;
    }

    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {
        // Tapping the tab already shown never changes the page.
        HomePage page = HomePage.getPageById(item.getItemId());
        // Only the explore page scrolls
        if (page instanceof ExplorePage) {
            stackViewPager.scrollToTop(page.getOrdinal());
        }
    }

    /**
     * Delivered on the main thread because it builds and shows a dialog. It passes null as the
     * builder's third argument, where FetchGuideDetailsActivity passes a finish callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EnterPassphraseEvent event) {
        // A passphrase opens the details of its guide
        new PassphraseDialogBuilder(this,
                passphrase -> startActivity(FetchGuideDetailsActivity.Companion.makeIntent(this, passphrase)),
                null).show();
    }

    /**
     * MAIN delivery keeps the drawer calls on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceDrawerOpenEvent event) {
        spaceDrawer.openDrawer(GravityCompat.START);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceDrawerCloseEvent event) {
        spaceDrawer.closeDrawers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestLocationEvent event) {
        // The user's answer comes back through onRequestPermissionsResult.
        PermissionsUtil.showLocationRequest(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code, or a denied location request, gets nothing beyond the default
        // handling.
        if (requestCode == PermissionsUtil.REQUEST_CODE_LOCATION && PermissionsUtil.requestedPermissionGranted(grantResults)) {
            // Reload the feed with the location, for nearby guides
            new HomeRefreshEvent(true).post();
        }
    }
}
