/*
 * Shows one schedule event's details screen: a collapsing app bar with an optional cover image or
 * video header, a toolbar, and a tabbed pager of detail pages. onCreateView builds the view once,
 * since the instance is retained, and reads the guide and event from the fragment arguments. The
 * app-bar listener moves the footer buttons as the bar scrolls and switches the toolbar's title,
 * background and icon tint between the expanded and collapsed states. EventBus events and
 * attendance-permission changes rebuild the pager or retint the toolbar. Listeners are added in
 * onStart/onResume and removed in onPause/onDestroy, so these callbacks only arrive while the
 * screen is in use.
 */
package com.sydato.android.schedule.details.fragment;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.app.activity.guide.details.Link;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.activity.video.VideoUtil;
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent;
import com.sydato.android.schedule.details.EventDetailsPagerAdapter;
import com.sydato.android.schedule.details.view.EventVideoHeaderView;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.session_verification.AttendanceManagerRoleGrantedActivity;
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.GBPermission;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuidebookActivity;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentViewPager;
import com.sydato.ui.themeable.GBSupportToolbar;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AnimatorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.MenuUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.Util1;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The hosting activity must be an ObservableActivity, because its context is cast to that type
 * both on create and on view creation.
 */
@SuppressWarnings("ConstantConditions")
public class EventDetailsFragment extends ModuleFragment implements PermissionManager.PermissionListener {

    /**
     * Argument key for a boolean flag; when it is true, analytics logs the page as an ad hoc event
     * view with no event id.
     */
    public static final String AD_HOC = "adHoc";
    /**
     * Argument key for the pager page to open first; it is read once, in setInitialPage.
     */
    public static final String PAGE_SELECTION = "pageSelection";

    /**
     * Argument key whose value is compared with TYPE_MEETING to set isMeeting.
     */
    private final String TYPE = "type";
    private final String TYPE_MEETING = "meet";
    private String details;
    private String sessionName;
    private boolean isAdhoc;
    private boolean isMeeting;
    /**
     * Holds -1 until onCreateView reads the "guideId" argument.
     */
    private long guideId = -1L;
    private long sessionId;

    /**
     * Theme colours resolved once in onCreate, from the activity's current theme if it has one and
     * from app resources otherwise.
     */
    private @ColorInt int navbarBgd;
    private @ColorInt int appBgd;
    private @ColorInt int navbarIconPrimary;
    private @ColorInt int navbarTextMain;

    private Guide guide;
    private ImageView eventImage;
    private EventVideoHeaderView eventVideoHeaderView;
    private TextView eventName;
    private Link videoLink;
    private View contentView;
    private ComponentViewPager viewPager;
    private Toolbar toolbar;
    private EventDetailsPagerAdapter pagerAdapter;
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    /**
     * The toolbar background captured before any recolouring, so the collapse and expand handlers
     * can put it back.
     */
    private Drawable toolbarOriginalBackground;
    /**
     * Tracks the app bar's state. The listener sets it, as does setupVideoHeader, which forces the
     * bar collapsed; title, tint and colour-animation choices read it.
     */
    private boolean appBarIsCollapsed = false;
    private SessionDetailsContext detailsContext;

    private TabLayout tabLayout;
    private TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener;

    private Menu menu;
    private ObservableActivity observableActivity;

    /**
     * Starts false and changes only in onPermissionChanged; it is passed into every pager adapter
     * that gets built.
     */
    private boolean isAttendanceManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so contentView is still set and
        // onCreateView reuses it instead of rebuilding.
        setRetainInstance(true);

        observableActivity = (ObservableActivity) getContext();

        // Prefer the activity's runtime theme colours; otherwise fall back to the colours in app
        // resources.
        if(getActivity() instanceof GuidebookActivity && ((GuidebookActivity) getActivity()).getCurrentTheme() != null) {
            final BaseAppTheme baseAppTheme = ((GuidebookActivity) getActivity()).getCurrentTheme();
            navbarBgd = baseAppTheme.get(ThemeColor.NAVBAR_BGD);
            appBgd = baseAppTheme.get(ThemeColor.APP_BGD);
            navbarIconPrimary = baseAppTheme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
            navbarTextMain = baseAppTheme.get(ThemeColor.NAVBAR_TEXT_MAIN);
        } else {
            navbarBgd = ContextCompat.getColor(getContext(), R.color.navbar_bgd);
            appBgd = ContextCompat.getColor(getContext(), R.color.app_bgd);
            navbarIconPrimary = ContextCompat.getColor(getContext(), R.color.navbar_icon_primary);
            navbarTextMain = ContextCompat.getColor(getContext(), R.color.navbar_text_main);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The note item is only added when a guide is loaded and its summary allows notes.
        boolean canAllowAdditionOfNotes = guide != null && guide.getSummary() != null && guide.getSummary().allowNotes;

        if (canAllowAdditionOfNotes) {
            MenuItem addNote = menu.add(0, R.id.add_new_note, 0, R.string.ADD_NOTE).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            VectorDrawableCompat addNoteDrawable = DrawableUtil.createVectorDrawable(observableActivity, R.drawable.ic_compose_24);

            MenuUtil.setIcon(observableActivity, addNote, addNoteDrawable);
        }

        // Kept so tintToolbarIcons and setMenuIcons can retint the items later, outside menu
        // creation.
        this.menu = menu;
        if (Build.isLoginEnabled(getContext())) {
            inflater.inflate(R.menu.avatar_menu, this.menu);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        observableActivity = (ObservableActivity) getContext();

        // Builds everything only on the first call; later calls, such as after a configuration
        // change with the retained instance, return the same view tree.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_event_details, container, false);
            contentView.setBackgroundColor(appBgd);

            guideId = Util1.getInt("guideId", getArguments());
            // Reuses the globally loaded guide when its id matches the argument; otherwise loads
            // the guide for guideId.
            guide = (GlobalsUtil.GUIDE != null && (GlobalsUtil.GUIDE == null || GlobalsUtil.GUIDE_ID == guideId)) ? GlobalsUtil.GUIDE : new GuideParams(guideId).getGuide();
            details = getString(R.string.DETAILS);
            sessionId = Util.getLong(getArguments(), "id");
            isAdhoc = getArguments() != null && getArguments().getBoolean(AD_HOC, false);
            // The "missingValue" default keeps equals from being called on null when the type
            // argument is absent.
            isMeeting = getArguments() != null && getArguments().getString(TYPE, "missingValue").equals(TYPE_MEETING);

            detailsContext = SessionDetailsFragment.getSessionDetailsContext(observableActivity, 1, guideId, sessionId, isMeeting);

            // Without session data the screen cannot be shown, so the activity is closed and the
            // inflated but unfilled view is returned.
            if (detailsContext == null) {
                observableActivity.finish();

                return contentView;
            }

            videoLink = VideoUtil.getVideoLink(detailsContext);
            sessionName = detailsContext != null ? detailsContext.getTitle() : "";

            viewPager = (ComponentViewPager) contentView.findViewById(R.id.eventViewPager);
            // isAttendanceManager is still false here; onPermissionChanged rebuilds the adapter
            // once the permission is reported.
            pagerAdapter = new EventDetailsPagerAdapter(
                    getChildFragmentManager(), getContext(), guideId, sessionId, ScheduleUtil.isLimitedEvent(((SessionDetailsContext) detailsContext).session), isAdhoc, isMeeting, shouldShowDiscussion(), isAttendanceManager);
            viewPager.setAdapter(pagerAdapter);

            tabLayout = (TabLayout) contentView.findViewById(R.id.eventTabLayout);
            tabLayout.setupWithViewPager(viewPager);
            // Keeps the tab indicator in step with the pager and also retitles the toolbar with
            // the page title. This happens only when there is no cover image and the bar is
            // expanded, because the collapsed bar shows the session name instead.
            tabLayoutOnPageChangeListener =
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
                    @Override
                    public void onPageSelected(final int position) {
                        if (toolbar != null) {
                            // Posting defers the title change to the toolbar's message queue
                            // instead of running it inside the page-change callback.
                            toolbar.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!shouldShowCoverImage() && !appBarIsCollapsed) {
                                        toolbar.setTitle(pagerAdapter.getPageTitle(position));
                                    }
                                }
                            });
                        }
                    }
                };
            viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);

            eventImage = (ImageView) contentView.findViewById(R.id.eventImage);
            eventVideoHeaderView = (EventVideoHeaderView) contentView.findViewById(R.id.eventVideoHeaderView);
            eventName = (TextView) contentView.findViewById(R.id.eventName);
            eventName.setText(detailsContext.getTitle());

            toolbar = (Toolbar) contentView.findViewById(R.id.eventToolbar);

            if (toolbar != null) {
                toolbar.setNavigationContentDescription(R.string.BACK);
                // Captured before the background colour below is applied, so this is the layout's
                // own background.
                toolbarOriginalBackground = toolbar.getBackground();

                // With a cover image the toolbar keeps its original background and drops its
                // elevation so it lies flat over the image; otherwise it gets the navbar colour.
                if (!shouldShowCoverImage()) {
                    toolbar.setBackgroundColor(navbarBgd);
                } else {
                    ViewCompat.setElevation(toolbar, 0);
                }

                toolbar.setTitle(sessionName);
            }

            observableActivity.setSupportActionBar(toolbar);

            if (observableActivity.getSupportActionBar() != null) {
                // When a cover image is shown, the collapsing toolbar shows the title (see
                // setTitleEnabled below), so the action bar's own title is hidden.
                observableActivity.getSupportActionBar().setDisplayShowTitleEnabled(!shouldShowCoverImage());
                observableActivity.getSupportActionBar().setHomeButtonEnabled(true);
            }

            // Picasso shows the cover_overlay placeholder while it loads the cover file into
            // eventImage.
            if (shouldShowCoverImage()) {
                RequestCreator creator = Picasso.with(getContext()).load(getCoverImage());

                creator.placeholder(R.drawable.cover_overlay);
                creator.into(eventImage);
            } else {
                // With no image, the image container is hidden and the title container is pushed
                // down by one toolbar height so it starts below the toolbar.
                contentView.findViewById(R.id.eventImageContainer).setVisibility(View.GONE);
                LinearLayout imageAndTitleContainer = (LinearLayout) contentView.findViewById(R.id.eventImageAndTitleToolbarContainer);
                CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, CollapsingToolbarLayout.LayoutParams.MATCH_PARENT);
                params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
                params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.toolbar_height), 0, 0);
                imageAndTitleContainer.setLayoutParams(params);
            }

            collapsingToolbarLayout = (CollapsingToolbarLayout) contentView.findViewById(R.id.eventDetailsCollapsingToolbar);

            collapsingToolbarLayout.setTitleEnabled(shouldShowCoverImage());
            collapsingToolbarLayout.setBackgroundColor(appBgd);
            collapsingToolbarLayout.setCollapsedTitleTextColor(navbarTextMain);

            appBarLayout = (AppBarLayout) contentView.findViewById(R.id.eventAppBar);
            // The returned listener is kept so onDestroy can detach it from the same app bar.
            onOffsetChangedListener = ActionBarUtil.addAppBarLayoutListener(appBarLayout, appBarLayoutListener);

            // Order matters: the initial page sets the toolbar title, refreshTabs hides the tabs
            // for a single page, and trackPageView logs the view once per built view.
            setInitialPage();
            refreshTabs();
            trackPageView();

            // A video header is used only when there is a video link and no cover image, so the
            // two headers never show together.
            if (shouldShowVideoHeader()) {
                setupVideoHeader();
            } else {
                eventVideoHeaderView.setVisibility(View.GONE);
            }
        }

        return contentView;
    }

    /**
     * Rebuilds the pager so its pages reflect the current attendance-manager flag, discussion
     * visibility and limited-event state.
     */
    private void refreshPagerAdapter() {
        // When the manager role is gone and the pager sits on the tools page, it moves to page 0
        // before the adapter is replaced.
        if (viewPager != null &&!isAttendanceManager && viewPager.getCurrentItem() == pagerAdapter.getToolsIndex()) {
            viewPager.setCurrentItem(0);
        }

        if (pagerAdapter != null) {
            pagerAdapter = new EventDetailsPagerAdapter(
                    getChildFragmentManager(), getContext(), guideId, sessionId, ScheduleUtil.isLimitedEvent(((SessionDetailsContext) detailsContext).session), isAdhoc, isMeeting, shouldShowDiscussion(), isAttendanceManager);
            viewPager.setAdapter(pagerAdapter);

            viewPager.invalidate();
        }
    }

    /**
     * One page means there is nothing to switch between, so the tab strip and its keyline are
     * hidden; with two or more pages both are shown.
     */
    private void refreshTabs() {
        final View tabLayoutKeyline = contentView.findViewById(R.id.eventTabLayoutKeyline);

        if (pagerAdapter.getCount() == 1) {
            tabLayoutKeyline.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else {
            tabLayoutKeyline.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calling onPageSelected directly sets the toolbar title even when setCurrentItem reports no
     * change, for example position 0, which is already current.
     */
    private void setInitialPage() {
        Bundle args = getArguments();

        if (args != null && args.containsKey(PAGE_SELECTION)) {
            viewPager.setCurrentItem(args.getInt(PAGE_SELECTION));
            tabLayoutOnPageChangeListener.onPageSelected(args.getInt(PAGE_SELECTION));
        } else {
            tabLayoutOnPageChangeListener.onPageSelected(0);
        }
    }

    private void setMenuIcons(@DrawableRes int drawableResId) {
        setMenuIcons(drawableResId, null);
    }

    /**
     * Collapses the bar, marks it collapsed, and sets the app bar height to one toolbar height so
     * the video header takes the toolbar's place.
     */
    private void setupVideoHeader() {
        eventVideoHeaderView.setVisibility(View.VISIBLE);
        eventVideoHeaderView.initialize(videoLink);
        appBarLayout.setExpanded(false);
        appBarIsCollapsed = true;
        appBarLayout.setActivated(false);

        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();

        appBarParams.height = (int) getResources().getDimension(R.dimen.toolbar_height);
    }

    /**
     * Returns null unless there is a cover image name, a bundle persistence entry for this guide,
     * and a loaded guide.
     */
    private File getCoverImage() {
        if (shouldShowCoverImage() && Persistence.BUNDLE_PERSISTENCE != null && Persistence.BUNDLE_PERSISTENCE.get(Long.valueOf(guideId)) != null && guide != null) {
            return Persistence.BUNDLE_PERSISTENCE.get(Long.valueOf(guideId)).getImageAsFile(guide.getProductIdentifier(), detailsContext.getImage());
        }

        return null;
    }

    /**
     * The cover image decides several choices: toolbar background, title placement, video header,
     * and icon tint.
     */
    private boolean shouldShowCoverImage() {
        return detailsContext != null && !TextUtils.isEmpty(detailsContext.getImage());
    }

    /**
     * Discussion is shown only when posting is not disabled for this session and the session
     * content is not hidden.
     */
    private boolean shouldShowDiscussion() {
        return !FeedUtil.isSessionUserPostingDisabled(getContext(), guide, sessionId) && !ScheduleUtil.shouldHideSessionContent(detailsContext, GlobalsUtil.GUIDE_ID);
    }

    private boolean shouldShowVideoHeader() {
        return detailsContext != null && videoLink != null && !shouldShowCoverImage();
    }

    /**
     * Dark theme icons are used when there is no cover image or when the bar is pinned at the top.
     * Otherwise icons are white, so they show over the image.
     */
    private void tintToolbarIcons(boolean toolbarShouldBePinnedToTop) {
        boolean shouldTintToolbarIcons = !shouldShowCoverImage() || toolbarShouldBePinnedToTop;

        if (shouldTintToolbarIcons) {
            ((GBSupportToolbar) toolbar).setIconTint(navbarIconPrimary);
            ((GBSupportToolbar) toolbar).setNavigationIconTint(navbarIconPrimary);
            // The note icon is reset before tinting so it starts from the plain vector drawable.
            setMenuIcons(R.drawable.ic_compose_24, navbarIconPrimary);
            ActionBarUtil.setBackButtonIcon(toolbar, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary);
        } else {
            ((GBSupportToolbar) toolbar).setIconTint(0xFFFFFFFF);
            ((GBSupportToolbar) toolbar).setNavigationIconTint(0xFFFFFFFF);
            setMenuIcons(R.drawable.ic_compose_24, getResources().getColor(R.color.white));
            ActionBarUtil.setBackButtonIcon(toolbar, R.drawable.ic_arrowback_24, R.color.white);
        }

          // The avatar item exists only when login is enabled and the avatar menu was inflated, so
          // it gets the same colour as the other icons.
          if (menu != null) {
              // 0xFFFFFFFF is opaque white in ARGB, matching the white branch above.
              @ColorInt int menuItemColor = shouldTintToolbarIcons ? navbarIconPrimary : 0xFFFFFFFF;
              ActionBarUtil.setMenuItemAvatarIconColor(menu.findItem(R.id.avatarMenu), menuItemColor, getContext());
          }
    }

    /**
     * Callbacks from ActionBarUtil for app-bar scrolling and for start/end of expand and collapse;
     * this state drives the toolbar and footer layout.
     */
    private ActionBarUtil.AppBarLayoutListener appBarLayoutListener = new ActionBarUtil.AppBarLayoutListener() {
        @Override
        public void onExpandStarted(AppBarLayout.OnOffsetChangedListener listener) {
            // Clears the collapsing title as the bar starts to expand, and removes the bar's
            // elevation so it sits flat while expanded.
            if (collapsingToolbarLayout != null) {
                collapsingToolbarLayout.setTitle("");
            }

            ViewCompat.setElevation(appBarLayout, 0);
        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset, AppBarLayout.OnOffsetChangedListener listener) {

            // Footer controls are found on each offset change because which of them exist depends
            // on the pages currently shown.
            View footerButton = contentView.findViewById(R.id.eventDetailsFooterButton);

            if (footerButton != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) footerButton.getLayoutParams();

                // Keeps the footer above the part of the app bar still on screen. verticalOffset
                // runs from 0, fully expanded, to minus the total scroll range, fully collapsed.
                // With a range of 400 px and an offset of -150, the margin is 250; fully
                // collapsed, it is 0.
                params.bottomMargin = appBarLayout.getTotalScrollRange() + verticalOffset;
                footerButton.setLayoutParams(params);
                footerButton.requestLayout();
            }

            View limitedFooterButton = contentView.findViewById(R.id.limitedEventDetailsFooterButton);

            if (limitedFooterButton != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) limitedFooterButton.getLayoutParams();

                params.bottomMargin = appBarLayout.getTotalScrollRange() + verticalOffset;
                limitedFooterButton.setLayoutParams(params);
                limitedFooterButton.requestLayout();
            }

            View meetingFooterAction = contentView.findViewById(R.id.viewMeetingFooterAction);

            if (meetingFooterAction != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) meetingFooterAction.getLayoutParams();

                params.bottomMargin = appBarLayout.getTotalScrollRange() + verticalOffset;
                meetingFooterAction.setLayoutParams(params);
                meetingFooterAction.requestLayout();
            }

            View createPostFab = contentView.findViewById(R.id.createPostFabButton);

            if (createPostFab != null) {
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) createPostFab.getLayoutParams();
                // Same margin as the footers plus 16 dp of gap: with a range of 400 and an offset
                // of -400 it comes to 0 plus 16 dp converted to pixels.
                params.bottomMargin = appBarLayout.getTotalScrollRange() + verticalOffset + (int) DimensionUtil.dpToPx(getContext(), 16.0F);

                createPostFab.setLayoutParams(params);
                createPostFab.requestLayout();
            }
        }

        @Override
        public void onCollapseStarted(AppBarLayout.OnOffsetChangedListener listener) {
        }

        @Override
        public void onCollapsed(AppBarLayout.OnOffsetChangedListener listener) {
            // Must be set before animateToolbarBgdColor and tintToolbarIcons, which read it to
            // choose direction and colours.
            appBarIsCollapsed = true;

            if (collapsingToolbarLayout != null) {
                collapsingToolbarLayout.setTitle(sessionName);

                if (shouldShowCoverImage()) {
                    toolbar.setBackground(toolbarOriginalBackground);
                    animateToolbarBgdColor();
                } else {
                    toolbar.setBackground(toolbarOriginalBackground);
                    toolbar.setTitle(sessionName);
                }

                // Restores a low elevation on the collapsed bar so it casts a shadow over the
                // content.
                ViewCompat.setElevation(appBarLayout, DimensionUtil.dpToPx(getContext(), getContext().getResources().getDimension(R.dimen.action_bar_elevation_material_low)));

                tintToolbarIcons(appBarIsCollapsed);
            }
        }

        @Override
        public void onExpanded(AppBarLayout.OnOffsetChangedListener listener) {
            // Set before animateToolbarBgdColor and tintToolbarIcons run, for the same reason as
            // in onCollapsed.
            appBarIsCollapsed = false;

            if (collapsingToolbarLayout != null) {
                ViewCompat.setElevation(appBarLayout, 0);

                if (shouldShowCoverImage()) {
                    toolbar.setBackground(toolbarOriginalBackground);
                    animateToolbarBgdColor();
                } else {
                    // With no cover image the expanded toolbar shows the generic Details title
                    // instead of the session name.
                    toolbar.setTitle(details);
                }

                tintToolbarIcons(appBarIsCollapsed);
            }
        }
        // Fades the toolbar between transparent and the navbar colour: from transparent to navbar
        // when collapsed, and back when expanded. Each animated value is applied as the toolbar
        // background.
        private void animateToolbarBgdColor() {
            int transparentColor = getResources().getColor(R.color.transparent);
            int startColor = appBarIsCollapsed ? transparentColor : navbarBgd;
            int endColor = appBarIsCollapsed ? navbarBgd : transparentColor;
            ValueAnimator animator = AnimatorUtil.createColorAnimator(300L, 0L, false, startColor, endColor);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    toolbar.setBackgroundColor((int) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    };

    @Override
    public void onDestroy() {
        // Detaches the listener saved in onCreateView and stops EventBus delivery before the
        // fragment goes away.
        ActionBarUtil.removeAppBarLayoutListener(appBarLayout, onOffsetChangedListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateToolbarUserViewEvent event) {
        // Retints when the toolbar's user view changes, so the avatar icon matches the current bar
        // state.
        tintToolbarIcons(appBarIsCollapsed);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The home (back) item closes the activity. The note item opens the note editor for this
        // session, with the guide id narrowed to an int.
        if (itemId == android.R.id.home) {
            observableActivity.finish();

            return true;
        } else if (itemId == R.id.add_new_note) {
            EditDetailsNoteActivity.start(observableActivity, 1, String.valueOf(sessionId), (int) guideId);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The global current-session id holds this session only between onResume and onPause; -1
        // marks that no session is showing.
        GlobalsUtil.CURRENT_SESSION_ID = -1L;

        EventBus.getDefault().unregister(this);

        final PermissionManager permissionManager = PermissionManager.getInstance();

        // Paired with addPermissionListener in onResume, so permission changes arrive only while
        // the screen is resumed.
        permissionManager.removePermissionListener(this);

        super.onPause();
    }

    @Override
    public void onPermissionChanged(GBPermission permission, boolean granted) {
        // Acts only on the attendee-verification permission, and only when its value actually
        // changes, so repeated reports of the same state do nothing.
        if (permission == GBPermission.GUIDE_VERIFY_ATTENDEE && granted != isAttendanceManager) {
            isAttendanceManager = granted;

            // The pager is rebuilt before the tabs are refreshed, so refreshTabs counts the pages
            // of the new adapter.
            refreshPagerAdapter();
            refreshTabs();

            if (isAttendanceManager) {
                // Granting may show a role-granted screen if the shouldShow check passes; revoking
                // always shows the permission-revoked dialog.
                if (AttendanceManagerRoleGrantedActivity.shouldShow(requireContext(), guide, GlobalsUtil.CURRENT_USER)) {
                    AttendanceManagerRoleGrantedActivity.start(requireContext(), guide, GlobalsUtil.CURRENT_USER);
                }
            } else {
                new GuidePermissionRevokedDialogBuilder(requireActivity(), guide, () -> null).show();
            }
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Retints each time the menu is prepared, so newly created items pick up the current
        // collapsed or expanded colours.
        tintToolbarIcons(appBarIsCollapsed);
    }

    @Override
    public void onResume() {
        // Requires guide to be set, because its product identifier is used to register the
        // permission listener below.
        GlobalsUtil.CURRENT_SESSION_ID = sessionId;

        // onStart also registers with EventBus, so this check avoids registering twice after a
        // pause and resume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        final PermissionManager permissionManager = PermissionManager.getInstance();

        permissionManager.addPermissionListener(this, guide.getProductIdentifier(), GBPermission.GUIDE_VERIFY_ATTENDEE);

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Finds the add-note item by its title, resets its icon, and clears the tint when no colour is
     * given. With a colour, every menu icon is tinted, including the note item just reset.
     */
    private void setMenuIcons(@DrawableRes int drawableResId, @ColorInt Integer menuItemColor) {
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                if (!TextUtils.isEmpty(menu.getItem(i).getTitle()) && menu.getItem(i).getTitle()
                        .equals(getString(R.string.ADD_NOTE))) {
                    MenuUtil.setIcon(getContext(), menu.getItem(i),
                                     DrawableUtil.createVectorDrawable(getContext(), drawableResId));

                    if (menuItemColor == null) {
                        MenuUtil.clearIconTint(menu.getItem(i));
                    }
                }
            }

            if (menuItemColor != null) {
                MenuUtil.tintAllIcons(menu, menuItemColor);
            }
        }
    }

    private void trackPageView() {
        // Ad hoc events are logged under their own tag and without an event id; the owner id falls
        // back to -1 when no guide is loaded.
        String trackPageViewTag = isAdhoc ? "AdHocEventDetailView" : "EventView";

        TrackerEvent event = new TrackerEventBuilder()
                .setEvent(trackPageViewTag)
                .addProperty("guide_id", guideId)
                .build();

        if (!isAdhoc) {
            event.addProperty("event_id", sessionId);
        }

        AnalyticsTrackerUtil.trackEvent(event, guide != null ? guide.getOwnerId() : -1L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyScheduleUpdateEvent event) {
        // A schedule change can change which pages apply, so the pager is rebuilt and the tab
        // visibility rechecked.
        refreshPagerAdapter();
        refreshTabs();
    }
}
