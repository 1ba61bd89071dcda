/*
 * Opens one guide's screen. It takes the guide and space from the launching intent or saved state,
 * rejects a missing or corrupted guide database, switches the current space and its theme, and
 * then inflates the container layout. The static builders add CLEAR_TOP and SINGLE_TOP, so an
 * instance already in the task gets the intent through onNewIntent, which re-runs the
 * privacy-consent check. While resumed, the activity is registered on the EventBus, where sticky
 * events toggle back blocking, restart standalone builds after space updates and open guide setup
 * once. Back presses pass through a chain of handlers before finishing, and finishing may hand off
 * to launching the space.
 */
package com.sydato.android.app.activity.guide.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.app.activity.SignInProvider;
import com.sydato.android.app.activity.guide.GuideUpdateActivity;
import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.app.activity.terms_and_privacy.TermsAndPrivacyView;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.feature.alert.AnchorViewInfo;
import com.sydato.android.feature.alert.NotificationAlertView;
import com.sydato.android.privacy.GuideSetupActivity;
import com.sydato.android.privacy.GuideSetupEvent;
import com.sydato.android.spaces.CurrentGuideUpdateListener;
import com.sydato.android.util.AppStateUtil;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.module_common.fragment.BackEnabledFragment;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideDatabaseErrorHandler;
import com.sydato.persistence.Space;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpacesUpdatedEvent;
import com.sydato.persistence.spaces.update.SpaceUpdater;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.persistence.updatemanager.PendingUpdate;
import com.sydato.persistence.updatemanager.UpdateManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.ThemeManager;
import com.sydato.util.CrashlyticsUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.DisplayUtil;
import com.sydato.util.SpaceLaunchUtil;
import com.sydato.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.database.Database;

import java.util.List;

public class ContainerActivity extends GuideActivity implements SignInProvider {

    /**
     * Boolean extra. When it is true and both user ids are known, handleIntent posts a sticky
     * GuideSetupEvent.
     */
    public static final String KEY_PROMPT_PRIVACY_CONSENT = "promptPrivacyConsent";
    /**
     * Milliseconds after the first back press in a standalone build during which a second press
     * exits.
     */
    private static final long BACK_BUTTON_WARNING_DURATION = 1000;

    private DrawerContainerView containerView;
    private NotificationAlertView notificationAlertView;
    private TermsAndPrivacyView termsAndPrivacyView;
    /**
     * Set by the first standalone back press and cleared by backButtonWarningRunnable after
     * BACK_BUTTON_WARNING_DURATION.
     */
    private boolean backButtonWarningShown = false;
    /**
     * Created in onCreate only after the guide passes checkValidGuide.
     */
    private Handler handler;
    /**
     * Static, so it is shared across instances: true from any onPause until the handler clears it
     * about one second later.
     */
    public static boolean justPaused;
    /**
     * Static; shouldDismissSnackbar dismisses it, nulls it and treats that as consuming the back
     * press or menu selection.
     */
    public static Snackbar snackbar;
    /**
     * Mirrors the latest sticky LoadingEvent; while it is true, back presses and the toolbar home
     * item are swallowed.
     */
    public boolean shouldBlockBackPressed = false;

    /**
     * Keeps GuideSetupActivity from being started more than once by repeated GuideSetupEvents;
     * once set, it stays true for this instance.
     */
    private boolean privacyDialogShowing = false;

    /**
     * Built at field initialization with this activity wrapped as the update listener; onResume
     * asks it to check the current space.
     */
    private SpaceUpdater spaceUpdater = new SpaceUpdater(RetrofitProvider.newBuilderApi(SpacesApi.class), new CurrentGuideUpdateListener(this), new DebugLogger());

    /**
     * Launches through makeIntent(Context, GuideParams) with the current space's uid; the id is
     * cast to int, so values beyond int range wrap.
     */
    public static void start(Activity activity, long guideId) {
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(makeIntent(activity, new GuideParams(SpacesManager.get().getCurrentSpace().getUid(), (int)guideId)));
    }

    public static class GoHome {}

    /**
     * Re-arms the exit warning, so a later press shows the toast again instead of exiting.
     */
    private Runnable backButtonWarningRunnable = () -> backButtonWarningShown = false;

    @Override
    public void finish() {
        // Runs on every finish path, including the failed-guide exits in checkValidGuide; passes
        // whether this screen came from a deep link so the space launch can be decided.
        SpaceLaunchUtil spaceLaunchUtil = SpaceLaunchUtil.INSTANCE;
        spaceLaunchUtil.launchSpaceIfNeeded(this, SpacesManager.get().getCurrentSpace().getUid(), isLaunchedFromDeepLink());
        super.finish();
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing instance has the activities above it cleared and
     * receives the intent in onNewIntent instead of being recreated.
     */
    public static Intent makeIntent(Context context, GuideParams guideParams) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        guideParams.setAsExtras(intent);
        return intent;
    }

    /**
     * Same as the GuideParams overload, except the space uid is taken from the current space
     * rather than supplied by the caller.
     */
    public static Intent makeIntent(Context context, long guideId) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        GuideParams guideParams = new GuideParams(SpacesManager.get().getCurrentSpace().getUid(), (int) guideId);
        guideParams.setAsExtras(intent);
        return intent;
    }

    /**
     * Same intent as makeIntent, plus the consent flag that handleIntent reads.
     */
    public static Intent makePrivacyPromptIntent(Context context, GuideParams guideParams) {
        Intent intent = makeIntent(context, guideParams);
        intent.putExtra(ContainerActivity.KEY_PROMPT_PRIVACY_CONSENT, true);
        return intent;
    }

    /**
     * Builds the same intent as makeIntent(Context, long) but starts it immediately instead of
     * returning it.
     */
    public static void goHome(Context context, long guideId) {
        Intent intent = new Intent(context, ContainerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        GuideParams guideParams = new GuideParams(SpacesManager.get().getCurrentSpace().getUid(), (int) guideId);
        guideParams.setAsExtras(intent);
        context.startActivity(intent);
    }

    @Override
    public String getSignInText() {
        // Enterprise or standalone builds with a non-empty downloaded guide name get
        // guide-specific text; everything else gets the app-wide sentence. For example, a
        // standalone build whose guide is named "Expo" returns NETWORK_WITH_OTHERS_AT formatted
        // with "Expo". TextUtils.isEmpty also treats a null name as empty.
        String appNameInSentence = Build.getAppNameInSentence(this);
        String networkWithOthersOnAppwide = getResources().getString(R.string.NETWORK_WITH_OTHERS_ON, appNameInSentence);

        String guideName = GuideSet.get().getDownloadedWithId((int) guideId).getName();

        if ((Build.isEnterprise(this) || Build.isStandalone(this)) && !TextUtils.isEmpty(guideName)) {
            return getString(R.string.NETWORK_WITH_OTHERS_AT, guideName);
        } else {
            return networkWithOthersOnAppwide;
        }
    }

    @Override
    public void onBackPressed() {
        // Handlers run in this order: loading block, snackbar, first back-enabled fragment,
        // activityObservable, then build-specific exit; the first that consumes the press stops
        // the chain.
        if (shouldBlockBackPressed) {
            return;
        }

        if (shouldDismissSnackbar()) {
            return;
        }

        if (fragmentShouldRespond()) {
            return;
        }

        if (activityObservable.onBackPressed()) {
            return;
        }

        if (Build.isStandalone(this)) {
            onBackPressedStandalone();
        } else {
            onBackPressedMultiGuide();
        }
    }

    private void onBackPressedMultiGuide() {
        finish();
    }

    private void onBackPressedStandalone() {
        // Double-press exit: the first press shows a toast and arms the flag for 1000 ms, and a
        // second press inside that window finishes.
        if (backButtonWarningShown) {
            finish();
        } else {
            Toast.makeText(this, R.string.PRESS_BACK_AGAIN_TO_EXIT, Toast.LENGTH_SHORT).show();
            handler.postDelayed(backButtonWarningRunnable, BACK_BUTTON_WARNING_DURATION);
            backButtonWarningShown = true;
        }
    }

    private boolean shouldDismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
            return true;
        }
        return false;
    }

    /**
     * Only the first BackEnabledFragment in the manager's list is asked, and its answer is
     * returned even when false, so later fragments are never consulted.
     */
    private boolean fragmentShouldRespond() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment instanceof BackEnabledFragment) {
                return ((BackEnabledFragment) fragment).onBackPressed();
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Guide params are resolved before super.onCreate so that an invalid guide can finish
        // early; that path still calls super.onCreate, which Android requires.
        GuideParams guideParams = locateGuideParams(savedInstanceState, getIntent());

        if (!checkValidGuide(guideParams.getGuide())) {
            super.onCreate(savedInstanceState);
            return;
        }

        // Switches the current space and applies its theme before super.onCreate and
        // setContentView run.
        setSpace(guideParams);


        AppStateUtil.onGuideOpen(this, guideParams.getGuide());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        handler = new Handler();

        containerView = findViewById(R.id.folder);
        Toolbar toolbar = findViewById(com.sydato.chat.R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        notificationAlertView = findViewById(R.id.alertInGuideView);
        termsAndPrivacyView = findViewById(R.id.termsAndPrivacyView);
        // Standalone builds show the terms and privacy view as soon as the screen is created.
        if (Build.isStandalone(getApplicationContext())) {
            termsAndPrivacyView.showTermsAndPrivacyView();
        }
        // handleIntent may post a sticky GuideSetupEvent, which is not delivered until onResume
        // registers this activity on the EventBus; forceUpdate then runs a forced update check.
        handleIntent();
        forceUpdate();
    }

    /**
     * Each failure case logs, shows a launch-failure toast, finishes and returns false. A null
     * guide records guideId under a crash key; a corrupted database sends a debug report and asks
     * the error handler to resolve the corruption.
     */
    private boolean checkValidGuide(Guide guide) {
        if (guide == null) {
            CrashLogger.setString("GUIDE_NULL", String.valueOf(guideId));
            CrashLogger.logException(new NullPointerException());
            ToastUtil.showToastBottom(this, R.string.GUIDE_LAUNCH_FAIL);
            finish();
            return false;
        }
        Database db = guide.getDatabase(this).getSession().getDatabase();
        GuideDatabaseErrorHandler errHandler = GuideDatabaseErrorHandler.newInstance(BaseGuidebookApplication.INSTANCE, EventAlertAlarm.class);

        if (errHandler.isCorrupted(db)) {
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(db, new SQLiteDatabaseCorruptException(), guideId, 0L);
            errHandler.resolveCorruption(db);
            ToastUtil.showToastBottom(this, R.string.GUIDE_LAUNCH_FAIL);
            finish();
            return false;
        }
        return true;
    }

    private void setSpace(GuideParams guideParams) {
        if (getIntent() == null) {
            return;
        }

        // An explicit uid selects that space directly; otherwise SpaceResolver picks one from the
        // guide's product identifier, and a null result throws.
        String spaceUid = guideParams.getSpaceUid();
        Space space;
        if (spaceUid != null) {
            space = SpacesManager.get().getSpace(spaceUid);
        } else {
            space = new SpaceResolver(SpacesManager.get()).resolveOptimalSpace(this, guideParams.getGuide().getProductIdentifier());
            if (space == null) {
                throw new RuntimeException("Space doesn't exist!");
            }
        }

        // The current space is changed only when the uid differs, but the theme of the current
        // space is applied either way.
        if (!SpacesManager.get().getCurrentSpace().getUid().equals(space.getUid())) {
            SpacesManager.get().setCurrentSpace(space.getUid());
        }
        applyTheme((AppTheme) SpacesManager.get().getCurrentSpace().getTheme());
    }

    private GuideParams locateGuideParams(@Nullable Bundle savedInstanceState, @Nullable Intent intent) {
        // Intent extras win when they contain a guide; otherwise the saved state is used, and it
        // can be null on a first launch.
        if (intent != null
                && intent.getExtras() != null
                && GuideParams.containsGuide(intent.getExtras())) {
            return new GuideParams(intent.getExtras());
        }

        return new GuideParams(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Replaces the stored intent so that handleIntent reads the new extras, including the
        // consent flag.
        setIntent(newIntent);
        handleIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        justPaused = true;
        // Clears the static justPaused flag after 1000 ms on this activity's handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                justPaused = false;
            }
        }, 1000L);
        // Unregistration here pairs with registration in onResume, so events arrive only while the
        // activity is resumed.
        EventBus.getDefault().unregister(this);
        containerView.removePermissionListener();
    }

    @Override
    protected void onResume() {
        // Registration delivers any pending sticky events right away, such as a GuideSetupEvent
        // posted during onCreate.
        EventBus.getDefault().register(this);
        SpacesManager spaceMgr = SpacesManager.get();
        // A gated SSO space without a logged-in user closes the guide; otherwise the space is
        // checked for updates.
        if (!BaseSessionState.getInstance().isUserLoggedIn() && isSSOSpace()) {
            finish();
        } else {
            spaceUpdater.checkForUpdate(spaceMgr.getCurrentSpace());
        }
        super.onResume();
        containerView.addPermissionListener(productIdentifier);
        // Returning from the background forces an update check and resets the shared flag;
        // otherwise a normal check runs for this guide and space.
        if (GuidebookApplication.wasInBackground) {
            forceUpdate();
            GuidebookApplication.wasInBackground = false;
        } else {
            UpdateManager.getInstance().checkForUpdate(guide, spaceUid);
        }
    }

    private void forceUpdate() {
        // The listener removes itself after either callback, so it reacts to only one result; an
        // available update opens GuideUpdateActivity for a result.
        final UpdateManager.UpdateManagerListener updateManagerListener = new UpdateManager.UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(PendingUpdate pendingUpdate) {
                GuideUpdateActivity.startForResult(ContainerActivity.this, new GuideParams(guideId));
                UpdateManager.getInstance().unregisterListener(guideId, this);
            }

            @Override
            public void onNoAvailableUpdate() {
                UpdateManager.getInstance().unregisterListener(guideId, this);
            }
        };
        UpdateManager.getInstance().registerListener(guideId, updateManagerListener);
        UpdateManager.getInstance().checkForUpdate(guide, spaceUid, true);
    }

    private boolean isSSOSpace() {
        return SpacesManager.get().getCurrentSpace().isGatedSsoSpace();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The avatar menu and alert badge positioning exist only when login is enabled; returning
        // true still shows the menu when nothing is inflated.
        if (Build.isLoginEnabled(getApplicationContext())){
            inflater.inflate(R.menu.avatar_menu, menu);
            View view = menu.findItem(R.id.avatarMenu).getActionView().findViewById(R.id.currentUserAvatarView);
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Runs on every layout of the avatar view, so the badge anchor follows size
                    // and position changes.
                    AnchorViewInfo anchorViewInfo = new AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END, right,
                            getResources().getDimensionPixelSize(R.dimen.alert_badge_margin_top), DimensionUtil.dpToPx(view.getContext().getApplicationContext(), 16), DimensionUtil.dpToPx(view.getContext().getApplicationContext(), 34));
                    notificationAlertView.setAnchorViewInfo(anchorViewInfo);

                    int[] coords = DisplayUtil.getAbsoluteViewCoords(view);
                    int screenWidth = DisplayUtil.getDisplay(getApplicationContext()).getWidth();
                    // Distance from the avatar's content edge to the screen's right edge, in dp.
                    // For example, on a 1080 px screen with the avatar at x=900, width 120 and
                    // right padding 20, the content edge is 1000 px, leaving 80 px; that is
                    // converted to dp and then reduced by 4.
                    float marginHorizontal = DimensionUtil.pxToDp(getApplicationContext(), screenWidth - (coords[0]+view.getWidth() - view.getPaddingRight()));
                    notificationAlertView.setHorizontalMarginDp(marginHorizontal - 4f);

                    notificationAlertView.refresh(false);
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu selection dismisses the snackbar first; the home item is swallowed while
        // loading blocks back navigation.
        shouldDismissSnackbar();
        if (item.getItemId() == android.R.id.home && shouldBlockBackPressed) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sticky, so a loading state posted while this activity was unregistered still applies when it
     * resumes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(LoadingEvent event) {
        shouldBlockBackPressed = event.isLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(SpacesUpdatedEvent updatedEvent) {
        // Only standalone builds react: the activity restarts and the global theme follows the
        // current space.
        if (Build.isStandalone(this)) {
            restart();
            ThemeManager.setCurrentTheme((AppTheme) SpacesManager.get().getCurrentSpace().getTheme());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(GuideSetupEvent guideSetupEvent) {
        // Removing the sticky event first stops it from being delivered again on the next resume.
        EventBus.getDefault().removeStickyEvent(guideSetupEvent);
        if(privacyDialogShowing){
            return;
        }
        privacyDialogShowing = true;
        GuideSetupActivity.start(this, guideId, guideSetupEvent.getAttendeeId(), guideSetupEvent.getAccountId());
    }

    private void handleIntent() {
        // Does nothing while the user still needs registering. Otherwise the consent flag needs
        // both the attendee id and the account id to be set (not -1) before a GuideSetupEvent is
        // posted for this activity's own subscriber.
        if(RegisterUserManager.get().shouldRegisterUser(guide)) {
            return;
        }

        Intent intent = getIntent();
        if(intent.getBooleanExtra(KEY_PROMPT_PRIVACY_CONSENT, false)) {
            RegisterUserManager registerUserManager = RegisterUserManager.get();
            if (registerUserManager.getAttendeeId() == -1 || registerUserManager.getAccountId() == -1) {
                return;
            }
            new GuideSetupEvent(registerUserManager.getAttendeeId(), registerUserManager.getAccountId()).postSticky();
        }
    }
}
