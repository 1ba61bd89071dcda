/*
 * Builds the profile screen: a header with name, avatar and blurred cover image above a three-tab
 * ViewPager whose tab 1 holds alerts. Tabs are linked to the pager, and on each page change icons
 * are re-tinted, the keyline is toggled and the pager adapter is refreshed. A visit to the alerts
 * tab is recorded. On a later move to another tab, every cached alert is marked read in the
 * background, after which the alerts title is refreshed and AlertChangedEvent is posted. While
 * attached it listens on EventBus for user updates, for connection, invitation and notification
 * changes (which refresh titles) and for a started conversation (which jumps to tab 2).
 * setListener must be called before any page change.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.feature.alert.AlertChangedEvent;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.feature.user.profile.misc.EventNotificationUpdate;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.event.EventConnectInvitationUpdated;
import com.sydato.chat.conversationlist.StartAConversationEvent;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.component.CircularUserImageView;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.BlurTransformation;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileContainerView extends RelativeLayout implements AppThemeThemeable {

    /**
     * Told false on the alerts page and true on every other page.
     */
    public interface PageChangeListener {
        void showSearchMenuItem(boolean flag);
    }

    private PageChangeListener listener;
    /**
     * Kept so that a new mark-as-read task cancels one still pending.
     */
    private AsyncTask<Void, Void, Boolean> asyncTaskMarkAlertsAsRead;
    private ProfilePagerAdapter pageAdapter;
    private ViewPager viewPager;
    private CircularUserImageView avatar;
    private ImageView coverImage;
    private TextView name;
    private TextView title;
    private TabLayout tabLayout;
    private View tabGroupKeyline;

    /**
     * Gate for updateAlertsReadState; it is set when the alerts tab is shown while
     * UserProfileActivity.REDIRECTED is false.
     */
    private boolean alertTabVisited = false;

    /**
     * Resource defaults from the constructor, later replaced by applyTheme.
     */
    @ColorInt private int appBgdIconPrimary;
    @ColorInt private int appBgdIconSecondary;

    public UserProfileContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appBgdIconPrimary = ContextCompat.getColor(context, R.color.app_bgd_icon_primary);
        appBgdIconSecondary = ContextCompat.getColor(context, R.color.app_bgd_icon_secondary);
    }

    private Drawable getTintedTabIcon(@DrawableRes int iconUnselectedId, @DrawableRes int iconSelectedId, int tabIndex) {
        // Example: with tab 1 selected, tabIndex 1 gets the filled icon in the primary color, and
        // tabIndex 0 gets the outline icon in the secondary color.
        @ColorInt int colorId = tabLayout.getSelectedTabPosition() == tabIndex ? appBgdIconPrimary : appBgdIconSecondary;
        @DrawableRes int iconId = tabLayout.getSelectedTabPosition() == tabIndex ? iconSelectedId : iconUnselectedId;

        return DrawableUtil.tintColorInt(getContext(), iconId, colorId);
    }

    private void setAvatar(User user) {
        avatar.setUser(user);
    }

    private void setCoverImage(User user) {
        String url = user.getAvatar();
        // With an avatar URL, the cover shows a blurred copy loaded through Picasso; without one,
        // it shows a solid color picked from the first name.
        if (!TextUtils.isEmpty(url)) {
            RequestCreator requestCreator = Picasso.with(getContext()).load(ActionBarUtil
                    .addHttpToUrl(url, getContext()));

            requestCreator.transform(new BlurTransformation(getContext()));
            requestCreator.into(coverImage);
        } else {
            int backgroundColor = AvatarPlaceholderDrawer.getBackgroundColor(user.getFirstName());
            coverImage.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Needs the tabs created by setupWithViewPager. It is called again on each page change because
     * the tint depends on the selected tab.
     */
    private void setTabIcons() {
        tabLayout
                .getTabAt(0)
                .setIcon(getTintedTabIcon(R.drawable.ic_envelope_24, R.drawable.ic_envelope_filled_24, 0));
        tabLayout
                .getTabAt(1)
                .setIcon(getTintedTabIcon(R.drawable.ic_bell_24, R.drawable.ic_bell_filled_24, 1));
        tabLayout
                .getTabAt(2)
                .setIcon(getTintedTabIcon(R.drawable.ic_people_24, R.drawable.ic_people_filled_24, 2));
    }

    private void toggleTabGroupKeyline() {
        // Hidden only on page 2 when the adapter says so; for example, page 0 always shows the
        // keyline.
        int visibility = getCurrentPage() == 2 && !pageAdapter.shouldShowTabGroupKeyline() ? GONE : VISIBLE;

        tabGroupKeyline.setVisibility(visibility);
    }

    /**
     * Titles and content descriptions are read fresh from the adapter, so the event handlers below
     * can re-render them after data changes.
     */
    private void updatePageTitles() {
        tabLayout.getTabAt(0).setText(pageAdapter.getPageTitle(0));
        tabLayout.getTabAt(0).setContentDescription(pageAdapter.getPageContentDescription(0));
        tabLayout.getTabAt(1).setText(pageAdapter.getPageTitle(1));
        tabLayout.getTabAt(1).setContentDescription(pageAdapter.getPageContentDescription(1));
        tabLayout.getTabAt(2).setText(pageAdapter.getPageTitle(2));
        tabLayout.getTabAt(2).setContentDescription(pageAdapter.getPageContentDescription(2));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // New theme colors take effect the next time setTabIcons runs, which is on a page change.
        appBgdIconPrimary = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        appBgdIconSecondary = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);

        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    public List<AttendeeAdapterItem> getAllConnections() {
        return pageAdapter != null && pageAdapter.getAllConnections() != null ? pageAdapter.getAllConnections() : null;
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        setView(GlobalsUtil.CURRENT_USER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout preview the wiring is skipped, so no adapter or listener is created.
        if (isInEditMode()) {
            return;
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageAdapter = new ProfilePagerAdapter(getContext());
        viewPager.setAdapter(pageAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // This creates the tabs from the adapter, so the icon and title calls must follow it.
        tabLayout.setupWithViewPager(viewPager);
        setTabIcons();
        updatePageTitles();
        avatar = (CircularUserImageView) findViewById(R.id.avatar);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        name = (TextView) findViewById(R.id.name);
        title = (TextView) findViewById(R.id.title);
        tabGroupKeyline = findViewById(R.id.tab_group_keyline);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                toggleTabGroupKeyline();
                setTabIcons();
                // The alerts page is index 1.
                boolean isAlertsPage = 1 == position;
                listener.showSearchMenuItem(!isAlertsPage);
                pageAdapter.refresh();

                // Example: moving from 0 to 1 sets the flag and logs the view; moving from 1 to 2
                // then marks alerts read. Moving to any other page calls updateAlertsReadState,
                // which does nothing until the flag is set.
                if (isAlertsPage && !UserProfileActivity.REDIRECTED) {
                    alertTabVisited = true;
                    trackNotificationCenterView();
                } else if (!isAlertsPage) {
                    updateAlertsReadState();
                }
            }
        });
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setPage(int page) {
        setPage(page, false);
    }

    /**
     * A null user is ignored and leaves the header as it was.
     */
    public void setView(User user) {
        if (user != null) {
            name.setText(UserUtil.getName(getContext(), user.getFirstName(), user.getLastName()));
            setAvatar(user);
            setCoverImage(user);
        }
    }

    public void trackNotificationCenterView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("NotificationCenterView").build());
    }

    public void updateAlertsReadState() {
        // Runs only after the alerts tab was visited and while a current user exists.
        if (alertTabVisited && GlobalsUtil.CURRENT_USER != null) {
            if (asyncTaskMarkAlertsAsRead != null) {
                asyncTaskMarkAlertsAsRead.cancel(true);
            }

            asyncTaskMarkAlertsAsRead = new AsyncTask<Void, Void, Boolean>() {
                @Override protected Boolean doInBackground(Void... params) {
                    // Runs off the main thread and reads CURRENT_USER when the task starts.
                    ActivityFeedEventCache cache = new ActivityFeedEventCache(getContext(), GlobalsUtil.CURRENT_USER.getId());
                    cache.markAllAsRead();
                    return true;
                }

                @Override protected void onPostExecute(Boolean result) {
                    if (result) {
                        // Only the alerts tab title is refreshed, since only alert read state
                        // changed.
                        tabLayout.getTabAt(1).setText(pageAdapter.getPageTitle(1));
                        pageAdapter.refreshAlertsView();

                        EventBus.getDefault().post(new AlertChangedEvent());
                    }
                }
            };

            asyncTaskMarkAlertsAsRead.execute();
        }
    }

    private void setPage(int page, boolean smoothScroll) {
        // Out-of-range pages are ignored; for example, with 3 pages, page 3 does nothing.
        if (page >= 0 && page < pageAdapter.getCount()) {
            viewPager.setCurrentItem(page, smoothScroll);

            // A programmatic move to the alerts tab counts as a visit too, read from the tab
            // selection after the move.
            if (tabLayout.getSelectedTabPosition() == 1 && !UserProfileActivity.REDIRECTED) {
                alertTabVisited = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventConnectInvitationUpdated event) {
        updatePageTitles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionChangedEvent event) {
        updatePageTitles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNotificationUpdate event) {
        updatePageTitles();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartAConversationEvent e) {
        // Opens the third tab with a smooth scroll.
        setPage(2, true);
    }
}
