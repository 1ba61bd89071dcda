/*
 * Final page of a tour. It renders the tour's concluding HTML message and up to two action buttons
 * tied to guide menu items, and its close control reports "next" to the page click listener. The
 * constructor reads the guide id from the host activity's intent extras, and that id selects the
 * MenuItemsPersistence used to resolve the tour's action menu item ids. After inflation,
 * refresh(tour) fills the views. A tap on an action resolves its item again, logs a launch event
 * and a tour metric, then opens the item's URL through UriLauncher.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.controller.urilauncher.GuideUriParser;
import com.sydato.android.view.GBWebView;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.router.UriLauncher;

public class TourConclusionView extends RelativeLayout implements NavigationPageView {

    private final ObservableActivity activity;
    private final MenuItemsPersistence menuItemsPersistence;

    private GuideTour tour;
    /**
     * Stays 0 when there are no extras, no guide, or parsing threw.
     */
    private long guideId;

    private GBWebView conclusionTextView;
    private ComponentButton conclusionActionOne;
    private ComponentButton conclusionActionTwo;
    private View footer;
    private NavigationPageClickListener pageClickListener;
    private TourMetrics tourMetrics = new TourMetrics();

    /**
     * Resolves the item again from the current tour at tap time; nothing happens if the lookup
     * returns null.
     */
    private View.OnClickListener conclusionActionOneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GuideMenuItem menuItem = getConclusionMenuItemOne(tour);
            if (menuItem != null) {
                trackMenuItemLaunch(menuItem);
                // 1 identifies the first action slot in the metric.
                tourMetrics.trackTourConcludingActionTap(tour.getId(), 1, menuItem.getName());
                navigateToUrl(menuItem.getUrl(), menuItem.getName());
            }
        }
    };

    private View.OnClickListener conclusionActionTwoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GuideMenuItem menuItem = getConclusionMenuItemTwo(tour);
            if (menuItem != null) {
                trackMenuItemLaunch(menuItem);
                // 2 identifies the second action slot in the metric.
                tourMetrics.trackTourConcludingActionTap(tour.getId(), 2, menuItem.getName());
                navigateToUrl(menuItem.getUrl(), menuItem.getName());
            }
        }
    };

    public TourConclusionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            activity = null;
            menuItemsPersistence = null;
            return;
        } else {
            activity = (ObservableActivity) context;

            // Must run before the persistence lookup, because that lookup is keyed by the guideId
            // set here.
            extractExtras();

            menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        }
    }

    private void extractExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();

        if (extras == null) {
            return;
        }

        // A RuntimeException while parsing is printed and swallowed, which leaves guideId at 0.
        try {
            GuideParams guideParams = new GuideParams(extras);
            Guide guide = guideParams.getGuide();
            this.guideId = guide != null ? guide.getGuideId() : 0;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private GuideMenuItem getConclusionMenuItemOne(GuideTour tour){
        GuideMenuItem conclusionMenuItem = null;
        if (tour != null) {
            Integer menuItemId1 = tour.getConclusionActionMenuItemId1();
            // A missing first id becomes 0 and is still looked up, unlike the second slot.
            int menuItemId = menuItemId1 != null ? menuItemId1 : 0;
            conclusionMenuItem = menuItemsPersistence.getItem((long) menuItemId);
        }

        return conclusionMenuItem;
    }

    private GuideMenuItem getConclusionMenuItemTwo(GuideTour tour){
        GuideMenuItem conclusionMenuItem = null;
        if (tour != null) {
            Integer menuItemId2 = tour.getConclusionActionMenuItemId2();
            // A missing second id returns null without any lookup, so that slot stays hidden.
            if (menuItemId2 == null) {
                return null;
            }
            int menuItemId = menuItemId2;

            conclusionMenuItem = menuItemsPersistence.getItem((long) menuItemId);
        }

        return conclusionMenuItem;
    }

    /**
     * Classifies the item by the module in its URL, for the analytics event only.
     */
    private String getItemType(GuideMenuItem item) {
        GuideUriParser parser = new GuideUriParser(getContext());
        return parser.getModuleFromUrl(item.getUrl());
    }

    private void navigateToUrl(String url, String title) {
        // A null or empty URL is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Any exception while building or starting the intent is logged instead of thrown; the
        // item name travels as the "title" extra.
        try {
            Intent intent = UriLauncher.getIntent(url, activity);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }

    private void setConclusionActionOne(GuideTour tour) {
        GuideMenuItem menuItem = getConclusionMenuItemOne(tour);
        // With no item the button is hidden and its label cleared.
        conclusionActionOne.setVisibility(menuItem != null ? VISIBLE : GONE);

        String actionLabel = menuItem != null ? menuItem.getName() : "";
        conclusionActionOne.setText(actionLabel);
    }

    private void setConclusionActionTwo(GuideTour tour) {
        GuideMenuItem menuItem = getConclusionMenuItemTwo(tour);
        conclusionActionTwo.setVisibility(menuItem != null ? VISIBLE : GONE);

        String actionLabel = menuItem != null ? menuItem.getName() : "";
        conclusionActionTwo.setText(actionLabel);
    }

    private void setConclusionText(GuideTour tour) {
        // A null or empty message is sent to the web view as an empty string.
        String text = TextUtils.isEmpty(tour.getConcludingMessage()) ? "" : tour.getConcludingMessage();
        conclusionTextView.loadData(text, "text/html", "UTF-8", GBWebView.EVENTDETAIL);
    }

    private void setFooterVisibility(GuideTour tour) {
        // The footer is hidden only when both slots resolve to null; each check performs the
        // lookups again.
        if (getConclusionMenuItemOne(tour) == null && getConclusionMenuItemTwo(tour) == null) {
            footer.setVisibility(GONE);
        } else {
            footer.setVisibility(VISIBLE);
        }
    }

    private void trackMenuItemLaunch(GuideMenuItem menuItem) {
        if (menuItem != null) {
            TrackerEvent menuItemLaunch = new TrackerEventBuilder()
                    .setEvent("GuideMenuItemLaunch")
                    .addProperty("menuitem_id", menuItem.getId())
                    .addProperty("menuitem_type", getItemType(menuItem))
                    .addProperty("menuitem_purpose", menuItem.getPurpose())
                    .addProperty("guide_id", guideId)
                    .addProperty("context", "tour_completion")
                    .build();
            // Sent to the analytics tracker under the global guide owner id.
            AnalyticsTrackerUtil.trackEvent(menuItemLaunch, GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    @Override
    public void setNavigationPageClickListener(NavigationPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ImageView conclusionImageView = findViewById(R.id.conclusionImage);
        // Guidebook spaces use their own check image; other spaces get the generic one tinted with
        // the primary icon color.
        boolean isGuidebookSpace = AppThemeUtil.isGuidebookSpace(getContext(), SpacesManager.get().getCurrentSpace());

        if (isGuidebookSpace) {
            conclusionImageView.setImageResource(R.drawable.empty_check_gb);
        } else {
            conclusionImageView.setImageDrawable(DrawableUtil.tint(getContext(), R.drawable.empty_check, R.color.app_bgd_icon_primary));
        }

        // The footer and close ids come from a different module's R class than the other views.
        footer = findViewById(com.sydato.apps.kafka.android.R.id.footer);
        conclusionTextView = findViewById(R.id.conclusionText);
        // guideId is already set here because the constructor runs before inflation finishes.
        conclusionTextView.setGuide(guideId);

        conclusionActionOne = findViewById(R.id.conclusionActionOne);
        conclusionActionTwo = findViewById(R.id.conclusionActionTwo);

        conclusionActionOne.setOnClickListener(conclusionActionOneClickListener);
        conclusionActionTwo.setOnClickListener(conclusionActionTwoClickListener);

        // Closing is reported as "next" so that the listener decides what follows.
        findViewById(com.sydato.apps.kafka.android.R.id.close).setOnClickListener(view -> {
            if (pageClickListener != null) {
                pageClickListener.onNextClicked();
            }
        });
    }

    /**
     * The page callbacks are deliberately empty for this page.
     */
    @Override
    public void onPageSelected() {
        // Do nothing
    }

    @Override
    public void onSkipToStop() {
        // Do nothing
    }

    @Override
    public void onNextPage() {
        // Do nothing
    }

    /**
     * Requires inflation. A null tour is stored but leaves the views unchanged.
     */
    public void refresh(GuideTour tour) {
        this.tour = tour;
        if (tour != null) {
            setConclusionText(tour);
            setConclusionActionOne(tour);
            setConclusionActionTwo(tour);
            setFooterVisibility(tour);
        }
    }
}
