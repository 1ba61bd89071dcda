/*
 * Builds the admin tools screen for the guide named in the hosting activity's intent. After
 * inflation it adds rows for the guide's schedule and notifications menu items, then an invite row
 * ranked last, then dividers and a support link. While attached, it listens on the default
 * EventBus for publish-status updates and asks the PublishStatusUpdater for fresh status. It
 * passes each result to the publish header, and swipe-to-refresh triggers the same update.
 */
package com.sydato.android.admin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.PublishStatusUpdater;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.android.admin.util.AdminToolsAction;
import com.sydato.android.admin.util.GuideInviteAction;
import com.sydato.android.admin.util.NotificationAction;
import com.sydato.android.admin.util.ScheduleAction;
import com.sydato.android.admin.util.SupportAction;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;
import com.sydato.ui.util.AppThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdminView extends ChameleonGBRelativeLayout implements SwipeRefreshLayout.OnRefreshListener {

    private int guideId;
    private LinearLayout guideActionsLayout;
    private LinearLayout helpfulLinksLayout;
    private View guideActionsHeader;
    private View helpfulLinksHeader;
    private String productIdentifier;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdminPublishHeaderView publishHeaderView;
    private ImageView lock;
    private MenuItemsPersistence menuItemsPersistence;
    private PublishStatusUpdater updater;
    /**
     * Maps each menu purpose to whether a row was built for it. Every entry starts false, and
     * Messages and Schedule become true once their action is created.
     */
    private final Map<String, Boolean> supportedMap = new HashMap<>();
    private final Map<String, AdminToolsAction> actionMap = new HashMap<>();
    /**
     * Holds the ranks of the rows in guideActionsLayout, sorted ascending and matched by index to
     * the layout's children until dividers are added.
     */
    private final List<Integer> rankList = new ArrayList<>();

    private final AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);

    public AdminView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;
        extractIntentExtras();
        // Menu items are looked up by guideId, so extractIntentExtras has to run first. If the
        // global persistence is null, no menu-item rows are built.
        if (Persistence.MENU_ITEMS_PERSISTENCE != null) {
            menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get((long) guideId);
        }
        initSupportedMap();
    }

    /**
     * Add static horizontal dividers between views in the linear layout. Assumes each child occupies one line
     * spanning the screen.
     * @param layout the LinearLayout to add dividers to
     */
    private void addDividersBetween(LinearLayout layout) {
        int dividerCount = layout.getChildCount() - 1;
        for (int i = 0; i < dividerCount; i++) {
            // With n children, n-1 dividers go at odd indexes. For children A, B, C: i=0 inserts
            // at 1 giving A d B C, then i=1 inserts at 3 giving A d B d C. Each insertion shifts
            // the later children, so 2i+1 always lands before the next original child.
            int index = i * 2 + 1;
            View divider = LayoutInflater.from(getContext()).inflate(R.layout.keyline_margin_start, layout, false);
            layout.addView(divider, index);
        }
    }

    private void addGuideAction(GuideMenuItem menuItem) {
        final AdminToolsAction action;
        // Purposes are matched as exact strings, and any other purpose leaves the action null.
        if (menuItem.getPurpose().equals("Messages")) {
            action = new NotificationAction(menuItem,
                    getContext().getResources().getString(R.string.NOTIFICATIONS),
                    getContext().getResources().getString(R.string.SEND_ANNOUNCEMENTS_TO_USERS));
        }
        else if (menuItem.getPurpose().equals("Schedule")) {
            action = new ScheduleAction(menuItem,
                    getContext().getResources().getString(R.string.SCHEDULE),
                    getContext().getResources().getString(R.string.EDIT_EXISTING_SCHEDULE_ITEMS));
        }
        else {
            action = null;
        }
        if (action != null){
            supportedMap.put(menuItem.getPurpose(), true);
        }

        addGuideAction(action, menuItem.getRank());
    }

    private void addGuideInviteAction() {
        final AdminToolsAction action = new GuideInviteAction(
                getContext().getResources().getString(R.string.ADMIN_INVITE_USER),
                getContext().getResources().getString(R.string.ADMIN_INVITE_USER_SUBTITLE),
                guideId
        );
        // A rank of Integer.MAX_VALUE places the invite row after every menu-item row.
        addGuideAction(action, Integer.MAX_VALUE);
    }

    private void addGuideAction(AdminToolsAction action, int rank) {
        AdminToolsListItemView actionView = (AdminToolsListItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_admin_tools_list_item, guideActionsLayout, false);

        actionView.setProductIdentifier(productIdentifier);
        actionView.bindAction(action);

        // Inserting at the rank position keeps the rows sorted by rank whatever order they are
        // added in.
        int index = getInsertionIndex(rank);
        guideActionsLayout.addView(actionView, index);
    }

    private void addHelpfulLink(AdminToolsAction action) {
        AdminToolsListItemView linkView = (AdminToolsListItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_admin_tools_list_item, guideActionsLayout, false);
        linkView.bindAction(action);
        helpfulLinksLayout.addView(linkView);
    }

    private void createCardsFromMenuItems() {
        if (menuItemsPersistence != null) {
            GuideMenuItem schedule = menuItemsPersistence.getScheduleMenuItem();
            if (schedule != null) {
                addGuideAction(schedule);
            }
            GuideMenuItem notifications = menuItemsPersistence.getNotificationsMenuItem();
            if (notifications != null) {
                addGuideAction(notifications);
            }
            // This check runs before the invite row is added, so the header hides when neither
            // menu item produced a row.
            if (guideActionsLayout.getChildCount() == 0) {
                guideActionsHeader.setVisibility(GONE);
            }
        }
    }

    private void extractIntentExtras() {
        if (getContext() == null || ((Activity) getContext()).getIntent() == null) {
            return;
        }
        Bundle extras = ((Activity) getContext()).getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                Guide selectedGuide = params.getGuide();
                guideId = selectedGuide != null ? selectedGuide.getGuideId() : 0;
                productIdentifier = selectedGuide != null ? selectedGuide.getProductIdentifier() : "";
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Finds the first recorded rank that is strictly greater, inserts the new rank there and
     * returns that position. For example, with ranks [2,5], rank 3 returns 1 and leaves [2,3,5],
     * while rank 5 is appended at index 2 because ties go after existing ranks.
     */
    private int getInsertionIndex(int rank) {
        for (int i = 0; i < rankList.size(); i++) {
            if (rank < rankList.get(i)) {
                rankList.add(i, rank);
                return i;
            }
        }
        rankList.add(rank);
        return rankList.size() - 1;
    }

    private void initSupportedMap() {
        supportedMap.put("Messages", false);
        supportedMap.put("Schedule", false);
        supportedMap.put("Guide Invite", false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // The updater already exists because onFinishInflate runs before attach, and its result
        // arrives in onEvent.
        updater.update();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        updater.cancelPending();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishStatusUpdater.PublishStatusUpdate event) {
        // The header shows pending updates whenever the global published flag is false. The
        // spinner is stopped whether the update came from a swipe or from refreshPublishState.
        publishHeaderView.setUpdatesPending(!GlobalsUtil.GUIDE_IS_PUBLISHED);
        if(swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        guideActionsLayout = (LinearLayout) findViewById(R.id.guideActionLayout);
        helpfulLinksLayout = (LinearLayout) findViewById(R.id.helpfulLinksLayout);
        guideActionsHeader = findViewById(R.id.guideActionsHeader);
        helpfulLinksHeader = findViewById(R.id.helpfulLinksHeader);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(com.sydato.apps.kafka.android.R.id.swipeRefreshLayout);
        publishHeaderView = (AdminPublishHeaderView) findViewById(R.id.publishUpdatesHeader);
        lock = (ImageView) findViewById(R.id.lock);
        lock.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_secondary));

        // The updater is built before attach so onAttachedToWindow can call update.
        updater = new PublishStatusUpdater(getContext());

        swipeRefreshLayout.setOnRefreshListener(this);
        createCardsFromMenuItems();
        addGuideInviteAction();
        // Dividers go in only after every guide-action row is added, because getInsertionIndex
        // counts rows only.
        addDividersBetween(guideActionsLayout);

        addHelpfulLink(new SupportAction(getResources().getString(R.string.GUIDEBOOK_SUPPORT), guideId));
        addDividersBetween(helpfulLinksLayout);

    }

    @Override
    public void onRefresh() {
        updater.update();
    }

    public void refreshPublishState() {
        // Shows the spinner directly; onEvent clears it once the status arrives.
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void trackAdminView() {
        // The event carries the global guide and owner ids, not this view's guideId.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("MobileAdminRootView")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                .build());

    }
}
