/*
 * Shows one menu item card with a title and an optional icon, and handles taps on it. A tap goes
 * through onCardClick, which subclasses may override, to cardClick. cardClick opens the menu
 * folder drawer for folder items, starts the item's URL for all others, and then records an
 * analytics launch event. The guide id and product identifier come from the activity's intent in
 * the constructor, before the per-guide persistence objects are fetched. setItem must be called
 * after inflation, because it writes into views found in onFinishInflate.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerView;
import com.sydato.android.app.activity.guide.container.menu.MenuView;
import com.sydato.android.controller.urilauncher.GuideUriParser;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BundlePersistence;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.router.UriLauncher;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MenuItemCardView extends LinearLayout {

    private final ObservableActivity activity;
    private final BundlePersistence bundlePersistence;
    private final MenuItemsPersistence menuItemsPersistence;
    /**
     * Stays null when the intent has no guide extras; it is set to "" only when extras exist but
     * hold no guide.
     */
    protected String productIdentifier;

    protected long guideId;

    private View cardView;
    private TextView titleView;
    private ImageView iconView;
    protected MenuItemCard card;
    /**
     * Delegates to onCardClick so that subclasses can replace the tap behaviour without rewiring
     * the listener.
     */
    private View.OnClickListener cardClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onCardClick();
        }
    };

    protected void onCardClick() {
        cardClick();
    }

    public MenuItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (ObservableActivity) context;
        // Sets guideId, which the persistence lookups on the next two lines depend on.
        extractExtras();
        bundlePersistence = Persistence.BUNDLE_PERSISTENCE.get(guideId);
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
    }

    private void extractExtras() {
        if (activity.getIntent() == null) { return; }
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
                productIdentifier = (guide != null) ? params.getGuide().getProductIdentifier() : "";
                guideId = (guide != null) ? guide.getGuideId() : 0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The reported type is the module parsed from the item's URL, not its purpose.
     */
    private String getItemType(GuideMenuItem menuItem) {
        GuideUriParser uriParser = new GuideUriParser(getContext());
        String rawType = uriParser.getModuleFromUrl(menuItem.getUrl());
        return rawType;
    }

    /**
     * Nothing is tracked when the id has no menu item in persistence.
     */
    private void trackMenuItemLaunch(long id) {
        GuideMenuItem menuItem = menuItemsPersistence.getItem(id);
        if (menuItem != null) {
            TrackerEventBuilder eventBuilder = new TrackerEventBuilder()
                    .setEvent("GuideMenuItemLaunch")
                    .addProperty("menuitem_id", menuItem.getId())
                    .addProperty("menuitem_type", getItemType(menuItem))
                    .addProperty("menuitem_purpose", menuItem.getPurpose())
                    .addProperty("guide_id", guideId)
                    .addProperty("context", "menu_item_cards");

            AnalyticsTrackerUtil.trackEvent(eventBuilder.build(), GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    /**
     * Tracking runs after navigation in both branches and uses the card's id, whether or not the
     * navigation opened anything.
     */
    protected void cardClick() {
        if (card != null) {
            long id = card.getId();
            if (isFolder(id)) {
                navigateToFolder(id);
            } else {
                navigateToUrl(card.getUrl(), card.getTitle());
            }
            trackMenuItemLaunch(card.getId());
        }
    }

    /**
     * Returns "" when the item has no URL. When the URL has no such query parameter,
     * Uri.getQueryParameter returns null, so callers can get either value.
     */
    protected String getMenuItemParameter(GuideMenuItem menuItem, String parameter) {
        String urlString = menuItem.getUrl();
        String paramValue = "";
        if (!TextUtils.isEmpty(urlString)) {
            Uri uri = Uri.parse(urlString);
            paramValue = uri.getQueryParameter(parameter);
        }
        return paramValue;
    }

    /**
     * A purpose of "Folder" in any letter case counts as a folder; items missing from persistence
     * do not.
     */
    protected boolean isFolder(long id) {
        GuideMenuItem menuItem = this.menuItemsPersistence.getItem(id);
        return (menuItem != null
                && menuItem.getPurpose() != null
                && menuItem.getPurpose().equalsIgnoreCase("Folder"));
    }

    /**
     * Looks up the folder drawer in the whole activity, not in this view. It asks the menu to
     * enter the folder, then opens the drawer from the start edge. The drawer still opens if the
     * menu view is not found. If either view has an unexpected type, the cast exception is printed
     * and nothing opens.
     */
    protected void navigateToFolder(long id) {
        try {
            ContainerView folderView = (ContainerView) activity.findViewById(R.id.folder);
            if (folderView != null) {
                MenuView menuView = (MenuView) folderView.findViewById(R.id.scroll_view);
                if (menuView != null) {
                    menuView.enterFolder(id);
                }

                // Open the folder view
                folderView.openDrawer(Gravity.START);
            }
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
    }

    /**
     * Same as navigateToUrl, but it also records the launch for the given menu item id.
     */
    protected void navigateToMenuItem(long id, String url, String title) {
        navigateToUrl(url, title);
        trackMenuItemLaunch(id);
    }

    /**
     * An empty URL does nothing. Otherwise UriLauncher turns the URL into an intent; when it
     * returns null, nothing starts. The intent carries the title and the guide id as an int.
     * Launch failures are logged to the crash logger and not rethrown.
     */
    protected void navigateToUrl(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = UriLauncher.getIntent(url, activity);
            if (intent != null) {
                intent.putExtra("title", title);
                intent.putExtra("guideId", (int)guideId);
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException activityNotFoundException) {
            CrashLogger.logException(activityNotFoundException);
            activityNotFoundException.printStackTrace();
        } catch (RuntimeException e) {
            CrashLogger.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardView = findViewById(R.id.cardView);
        titleView = (TextView) findViewById(R.id.titleView);
        iconView = (ImageView) findViewById(R.id.iconView);
        // Subclasses that look up the same cardView id and set their own listener replace this
        // one.
        cardView.setOnClickListener(cardClickListener);
    }

    /**
     * The icon view is hidden when the card has no icon name. Picasso loads the image only when
     * the bundle resolves it to a file, so a missing file leaves the view visible but without a
     * loaded image.
     */
    protected void setIcon(MenuItemCard card) {
        String iconFileName = card.getIcon();
        iconView.setVisibility(!TextUtils.isEmpty(iconFileName) ? VISIBLE : GONE);
        File iconFile = bundlePersistence.getImageAsFile(productIdentifier,iconFileName);
        if (iconFile != null) {
            Picasso.with(getContext()).load(iconFile).placeholder(com.sydato.android.R.drawable.trans).into(iconView);
        }
    }

    /**
     * Stores the card first, because the click handlers read this field later.
     */
    public void setItem(MenuItemCard card) {
        this.card = card;
        setTitle(card);
        setIcon(card);
    }

    protected void setTitle(MenuItemCard card) {
        titleView.setText(card.getTitle());
    }
}
