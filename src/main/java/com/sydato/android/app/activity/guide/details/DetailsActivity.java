/*
 * Hosts a details screen for a guide, event or point of interest, chosen by the subclass's type
 * code and the ids from the intent extras. onCreate builds a DetailsContext through DetailsLayout
 * and picks the theme and title by whether that context has a cover image. It then inflates
 * activity_details and sets up the toolbar, the notes menu item and page-view tracking. Icon
 * colors follow the toolbar state: onPrepareOptionsMenu posts an ActionBarChangeEvent and the
 * EventBus handlers recolor the menu, avatar and navigation icons. For that reason the activity
 * registers on the bus while attached to the window and unregisters on detach.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.NotesMenuItem;
import com.sydato.android.app.activity.guide.details.poi.PoiQuickInfoView;
import com.sydato.android.messaging.event.ActionBarChangeEvent;
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.themeable.GBSupportToolbar;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.MenuUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class DetailsActivity extends ModuleActivity {

    /**
     * Type code set by the subclass (1 event, 2 point of interest, 4 limited event in
     * DetailsLayout); it also selects the analytics names.
     */
    private final int type;

    private DetailsContext context;
    private Menu menu;
    /**
     * Icon color for an opaque toolbar; white is used instead over a cover image.
     */
    @ColorInt private int navbarIconPrimary;
    private Toolbar toolbar;

    protected DetailsActivity(int type) {
        this.type = type;
    }

    /**
     * True when the image is non-empty; this one test decides the theme, title, toolbar use and
     * icon colors.
     */
    private boolean hasCoverImage() {
        return !TextUtils.isEmpty(context.getImage());
    }

    private void setActionBar(View view) {
        toolbar = view.findViewById(com.sydato.chat.R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtil.createVectorDrawable(this, R.drawable.ic_cancel_24));

        // With a cover image the inflated toolbar becomes the support action bar. Otherwise it is
        // hidden and the bar from GuidebookTheme_ActionBar is used, so the calls below configure
        // whichever bar is active.
        if (hasCoverImage()) setSupportActionBar(toolbar);
        else toolbar.setVisibility(View.GONE);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }

    /**
     * Adds the notes menu item if the guide has notes. A page view is recorded only on first
     * creation, so a restore after rotation does not count again.
     */
    private void setMenuIcons(View view, Bundle savedInstanceState) {
        NotesMenuItem.addIfHasNotes(
                this,
                view,
                guideId,
                menuObservable,
                0,
                R.drawable.ic_compose_24);

        if (savedInstanceState == null) {
            trackPageView();
        }
    }

    /**
     * Type 1 sends EventView with event_id; every other type sends POIView with poi_id. Both carry
     * id_2 and guideId, and type 2 also adds the intent's category extra when it is non-empty.
     */
    private void trackPageView() {
        final String event = type == 1 ? "EventView" : "POIView";
        final String id = type == 1 ? "event_id" : "poi_id";
        final TrackerEventBuilder builder = new TrackerEventBuilder()
                .setEvent(event)
                .addProperty(id, id_2)
                .addProperty("guide_id", guideId);
        if(getIntent() != null && type == 2) {
            final String categoryId = getIntent().getStringExtra("category");
            if(!TextUtils.isEmpty(categoryId)) {
                builder.addProperty("poi_category_id", categoryId);
            }
        }
        AnalyticsTrackerUtil.trackEvent(builder.build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so the onEvent
        // handlers only run while the window is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PoiQuickInfoView poiQuickInfoView = findViewById(R.id.poiQuickInfo);
        // Rebinds the quick-info adapter after a handled configuration change; the layout must
        // contain a view with id poiQuickInfo.
        poiQuickInfoView.setAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set initial icons color for opaque background before view inflation
        if (currentTheme != null) {
            navbarIconPrimary = currentTheme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
        } else {
            navbarIconPrimary = ContextCompat.getColor(this, R.color.navbar_icon_primary);
        }

        // The context has to exist before setTheme and inflation, because the cover-image check
        // reads its image.
        context = DetailsLayout.getContext(this, type, getGuideFromExtras().getGuideId(), getIdFromExtras());


        // The theme has to be set before inflation so the inflated views pick it up.
        if (hasCoverImage()) {
            setTheme(R.style.GuidebookTheme_NoActionBar);
            setTitle(context.getTitle());
        } else {
            setTheme(R.style.GuidebookTheme_ActionBar);
            setTitle(context.getString(R.string.DETAILS));
        }

        // Inflating with the details context lets custom views cast their Context to
        // DetailsContext. The decor view only supplies layout params, because the view is not
        // attached to it.
        View view = DetailsLayout.inflate(context, getLayoutInflater(), (ViewGroup) getWindow().getDecorView(), R.layout.activity_details);

        setContentView(view);

        // Toolbar and menu setup look up views inside the content set just above.
        setActionBar(view);
        setMenuIcons(view, savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        // The menu is kept so setMenuIcons and the event handlers can recolor it later.
        this.menu = menu;

        // The avatar item exists only when login is enabled; otherwise findItem below finds
        // nothing.
        if (Build.isLoginEnabled(getApplicationContext())) {
            getMenuInflater().inflate(R.menu.avatar_menu, this.menu);
        }

        MenuItem avatarMenuItem = menu.findItem(R.id.avatarMenu);

        // Starts with white icons, which suit the transparent toolbar over a cover image; onEvent
        // switches them when the bar becomes visible.
        setMenuIcons(R.drawable.ic_compose_24, R.drawable.ic_share_24, getResources().getColor(R.color.white));

        if (hasCoverImage()) {
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem, getResources().getColor(R.color.white), getApplicationContext());
        } else {
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem, navbarIconPrimary, getApplicationContext());
        }

        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * VISIBLE means an opaque bar, so the menu, avatar and navigation icons take
     * navbarIconPrimary; any other visibility makes them white. Runs on the main thread because it
     * changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ActionBarChangeEvent event) {

        MenuItem menuItem = menu.findItem(R.id.avatarMenu);

        int iconsColor;

        if( event.getVisibility() == View.VISIBLE) {

            setMenuIcons(R.drawable.ic_compose_24, R.drawable.ic_share_24, navbarIconPrimary);

            ActionBarUtil.setMenuItemAvatarIconColor(
                    menuItem,
                    navbarIconPrimary,
                    getApplicationContext());

            iconsColor = navbarIconPrimary;
        } else {
            setMenuIcons(R.drawable.ic_compose_24,
                    R.drawable.ic_share_24,
                    getResources().getColor(R.color.white));

            ActionBarUtil.setMenuItemAvatarIconColor(
                    menuItem,
                    getResources().getColor(R.color.white),
                    getApplicationContext());

            iconsColor = ContextCompat.getColor(this, R.color.white);

        }

        ((GBSupportToolbar) toolbar).setNavigationIconTint(iconsColor);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Posts GONE when a cover image is present and VISIBLE otherwise, so each menu preparation
        // drives the icon colors chosen in onEvent.
        new ActionBarChangeEvent(hasCoverImage() ? View.GONE : View.VISIBLE).post();
        return true;
    }

    private void setMenuIcons(int compose, int share) {
        setMenuIcons(compose, share, null);
    }

    /**
     * Replaces the Notes and Share icons, matched by their exact title text, then tints every menu
     * icon when a color is given. Does nothing until onCreateOptionsMenu has stored the menu.
     */
    private void setMenuIcons(int compose, int share, @ColorInt Integer iconsColor) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getTitle().equals("Notes")) {
                    MenuUtil.setIcon(context, menu.getItem(i), DrawableUtil.createVectorDrawable(context, compose));
                } else if (menu.getItem(i).getTitle().equals("Share")) {
                    MenuUtil.setIcon(context, menu.getItem(i), DrawableUtil.createVectorDrawable(context, share));
                }
            }

            if( iconsColor != null ) {
                MenuUtil.tintAllIcons(menu, iconsColor);
            }
        }
    }

    /**
     * Re-applies the avatar color when the user view changes: null over a cover image,
     * navbarIconPrimary otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateToolbarUserViewEvent event) {

        MenuItem avatarMenuItem = menu.findItem(R.id.avatarMenu);

        if (hasCoverImage()) {
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem, null, getApplicationContext());
        } else {
            ActionBarUtil.setMenuItemAvatarIconColor(avatarMenuItem, navbarIconPrimary, getApplicationContext());
        }

    }

}
