/*
 * Shows the registration footer for a capacity-limited session. On each refresh() it picks one of
 * nine prebuilt RegistrationViewModel states from login status, the user's schedule flags for the
 * session and the session's capacity data, and passes it to setState. onFinishInflate builds the
 * helper and interactor that the register and waitlist buttons call. It then subscribes to
 * "MY_SCHEDULE_ITEM" broadcasts and BaseSessionState before the first refresh, and
 * onDetachedFromWindow drops both subscriptions. Broadcasts and confirmed unregistrations also
 * start a background attendance sync, which refreshes again and posts a CapacityRefreshEvent on
 * the EventBus.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.LimitedSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SyncEventAttendanceInfo;
import com.sydato.android.app.fragment.UnregisterDialog;
import com.sydato.android.app.fragment.UnwaitlistDialog;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.thread.Tasks;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.SmartObserver;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LimitedSessionActionView extends SessionActionViewBase implements MessageListener, SmartObserver<String>,
    AppThemeThemeable {

    private final LimitedSessionDetailsContext context;
    private final ObservableActivity activity;
    private final BroadcastMessageManager messageManager;

    private final GuideEvent session;

    /**
     * These states are built once by initViewModels on the first refresh, because they need
     * resolved strings and the colours read in the constructor; refresh only chooses among them.
     */
    private RegistrationViewModel loginState;
    private RegistrationViewModel registeredState;
    private RegistrationViewModel registeringState;
    private RegistrationViewModel waitlistedState;
    private RegistrationViewModel eventInPastState;
    private RegistrationViewModel unregisteredState;
    private RegistrationViewModel eventFullState;
    private RegistrationViewModel eventFullWaitlistState;
    private RegistrationViewModel eventInFutureState;

    /**
     * Field initialisers run after the super constructor returns, so getContext() already returns
     * the inflating context used to look up the API host.
     */
    private RegistrationApi api = RetrofitProvider.newApi(RegistrationApi.class, Settings.getAPIHost(getContext()));
    /**
     * Rebuilt in update() on every BaseSessionState notification, so it carries the session state
     * data from the latest notification.
     */
    private LimitedRegistrationInteractor interactor;
    private LimitedRegistrationHelper interactorListener;

    private MyScheduleItemDao myScheduleItemDao;

    private boolean viewModelsInitialized = false;

    /**
     * Prints the full weekday name, a comma, the short month and the day of month, for example
     * "Monday, Mar 4".
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEEE', 'MMM' 'd");
    private final DateTimeFormatter timeFormatter;

    /**
     * Unregisters itself on the first activity result it sees, so it handles one result per login
     * attempt. It claims the result only for request code 10, the code loginAction starts with,
     * and refreshes only if a user is now signed in.
     */
    private final ActivityDelegate loginDelegate = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            activity.activityObservable.unregister(loginDelegate);

            if (requestCode != 10) {
                return false;
            }

            if (GlobalsUtil.CURRENT_USER != null) {
                refresh();
            }

            return true;
        }
    };

    /**
     * The delegate must be registered before the sign-up screen starts so the returning result
     * reaches it.
     */
    private final RegistrationViewModel.Action loginAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {
            activity.activityObservable.register(loginDelegate);
            SignUpForkActivity.startForResult(activity, 10);
        }
    };

    /**
     * Used by states whose button has nothing to do, such as "registering" or "registration
     * closed".
     */
    private final RegistrationViewModel.Action emptyAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {

        }
    };

    private final RegistrationViewModel.Action registerAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {
            interactor.register(false);
        }
    };

    private final RegistrationViewModel.Action waitlistAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {
            interactor.waitlist(false);
        }
    };

    /**
     * Chooses the waitlist or the registration confirmation dialog from the user's current status.
     * Both confirm paths remove the session from the schedule and then resync and refresh.
     */
    private final RegistrationViewModel.Action unregisterAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {
            if (ScheduleUtil.isOnWaitlist(context, session.getId())) {
                UnwaitlistDialog.create(context, new UnwaitlistDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        ScheduleUtil.removeSchedule(context, session, context.guide.getProductIdentifier());
                        dialog.dismiss();

                        // The background sync re-fetches attendance counts, while refresh()
                        // updates the footer at once from the local schedule data.
                        syncEventStatus();
                        refresh();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).show();

            } else {
                UnregisterDialog.create(context, new UnregisterDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        ScheduleUtil.removeSchedule(context, session, context.guide.getProductIdentifier());
                        dialog.dismiss();

                        syncEventStatus();
                        refresh();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    };

    /**
     * The three colours are resolved once in the constructor and copied into the view models when
     * they are built.
     */
    @ColorInt
    private int dangerPrimary;

    @ColorInt
    private int footerTextMain;

    @ColorInt
    private int footerIconPrimary;

    public LimitedSessionActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation fails fast here, because every later step reads the session and guide from
        // this context type.
        if (!(context instanceof LimitedSessionDetailsContext)) {
            throw new RuntimeException("LimitedSessionActionView must be inflated with a LimitedSessionDetailsContext");
        }

        this.context = (LimitedSessionDetailsContext) context;
        this.session = this.context.session;

        // Registration times are read in refresh and initViewModels, so the session's dates are
        // set up in the guide's time zone first.
        this.session.initDates(this.context.guide.getDateTimeZone());

        // Requires the context to be a ContextWrapper whose base context is an ObservableActivity;
        // otherwise the casts throw ClassCastException.
        activity = (ObservableActivity) ((ContextWrapper) context).getBaseContext();
        myScheduleItemDao = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao();

        messageManager = new BroadcastMessageManager(context);
        // Follows the device's clock setting. "k:mm" prints 14:05 and uses the 1–24 hour range,
        // while "h:mm aa" prints 2:05 PM.
        if (DateFormat.is24HourFormat(context)) {
            timeFormatter = DateTimeFormat.forPattern("k:mm");
        } else {
            timeFormatter = DateTimeFormat.forPattern("h:mm aa");
        }

        dangerPrimary = ContextCompat.getColor(context, R.color.danger_primary);
        footerTextMain = ContextCompat.getColor(context, R.color.footer_text_main);
        footerIconPrimary = ContextCompat.getColor(context, R.color.footer_icon_primary);

        if (!session.getAllowAdd()) {
            setVisibility(GONE);
        }
    }

    private String getString(@StringRes int resId) {
        return getResources().getString(resId);
    }

    /**
     * Each model takes a message, an optional icon, the button text, a flag, the button colour,
     * two more flags and the click action, in that order.
     */
    private void initViewModels() {

        registeredState = new RegistrationViewModel(
            getString(R.string.LIMITED_SESSION_STATE_REGISTERED_MESSAGE),
            R.drawable.ic_check_encircled_filled_24,

            getString(R.string.UNREGISTER),
            true,
            dangerPrimary,
            true,
            true,
            unregisterAction
        );

        registeringState = new RegistrationViewModel(
            getString(R.string.YOURE_NOT_REGISTERED),
            null,

            getString(R.string.REGISTERING),
            true,
            footerTextMain,
            true,
            false,
            emptyAction
        );

        waitlistedState = new RegistrationViewModel(
            getString(R.string.LIMITED_SESSION_STATE_WAITLISTED_MESSAGE),
            R.drawable.ic_check_encircled_filled_24,

            getString(R.string.UNREGISTER),
            true,
            dangerPrimary,
            true,
            true,
            unregisterAction
        );

        eventFullState = new RegistrationViewModel(
            getString(R.string.YOURE_NOT_REGISTERED),
            null,

            getString(R.string.SESSION_IS_FULL),
            false,
            footerTextMain,

            true,
            false,
            emptyAction
        );

        eventFullWaitlistState = new RegistrationViewModel(
            getString(R.string.YOURE_NOT_ON_THE_WAITLIST),
            R.drawable.ic_calendar_add_24,

            getString(R.string.JOIN_NOW),
            true,
            footerIconPrimary,

            true,
            true,
            waitlistAction
        );

        unregisteredState = new RegistrationViewModel(
            getString(R.string.YOURE_NOT_REGISTERED),
            R.drawable.ic_calendar_add_24,

            getString(R.string.REGISTER_NOW),
            true,
            footerIconPrimary,

            true,
            true,
            registerAction
        );

        eventInPastState = new RegistrationViewModel(
            getString(R.string.YOURE_NOT_REGISTERED_REGISTRATION_CLOSED),
                null,

            "",
            false,
            footerTextMain,

            false,
            false,
            emptyAction
        );

        loginState = new RegistrationViewModel(
             getString(R.string.YOURE_NOT_LOGGED_IN),
             null,

             getString(R.string.LOG_IN),
             true,
             footerIconPrimary,

             true,
             true,
             loginAction
        );

        // The opening time is formatted when the models are built, so this text stays fixed for
        // the view's lifetime. A missing registration start time falls back to the current moment.
        eventInFutureState = new RegistrationViewModel(
                String.format(
                        getString(R.string.REGISTRATION_OPENS),
                        dateFormatter.print(session.getUserZonedLocalRegistrationStartTime() == null? LocalDateTime.now(): session.getUserZonedLocalRegistrationStartTime()),
                        timeFormatter.print(session.getUserZonedLocalRegistrationStartTime() == null? LocalDateTime.now(): session.getUserZonedLocalRegistrationStartTime())),
                null,

                "",
                false,
                footerTextMain,

                false,
                false,
                emptyAction
        );

        // Without this flag, every refresh would rebuild all nine models.
        viewModelsInitialized = true;

    }

    /**
     * The task runs against this view, and its action() callback receives the view back to refresh
     * it.
     */
    private void syncEventStatus() {
        Tasks.executeTask(this, new RefreshSpotsRemaining(context));
    }

    /**
     * Static, so the task holds no implicit reference to an outer view instance; the view arrives
     * only as the action() argument.
     */
    private static class RefreshSpotsRemaining extends SyncEventAttendanceInfo<LimitedSessionActionView> {

        private RefreshSpotsRemaining(SessionDetailsContext context) {
            super(context, context.session);
        }

        @Override
        public void action(LimitedSessionActionView actionView) {
            actionView.refresh();
            // Tells other listeners that the session's capacity data was re-synced, passing the
            // synced event.
            EventBus.getDefault().post(new CapacityRefreshEvent(event));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Mirrors the two subscriptions made in onFinishInflate.
        messageManager.unregisterListener("MY_SCHEDULE_ITEM", this);
        BaseSessionState.getInstance().deleteObserver(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The guide id is unboxed to long and then narrowed to int, which keeps only its low 32
        // bits.
        interactorListener = new LimitedRegistrationHelper(
                context,
                (int) (long) context.guide.getId(),
                context.guide.getProductIdentifier(),
                session
        );
        // Lets the helper trigger a footer refresh after registration calls complete.
        interactorListener.setViewRefreshListener(this::refresh);
        interactor = new LimitedRegistrationInteractor(
                context,
                api,
                interactorListener,
                session,
                context.guide.getProductIdentifier(),
                BaseSessionState.getInstance().getData()
        );

        // Subscriptions start only after the interactor and helper exist, since update() rebuilds
        // the interactor from interactorListener.
        messageManager.registerListener("MY_SCHEDULE_ITEM", this);
        BaseSessionState.getInstance().addObserver(this);

        refresh();
    }

    /**
     * Refreshes at once from local data, then again when the background attendance sync finishes.
     */
    @Override
    public void onMessage() {
        refresh();

        syncEventStatus();
    }

    @Override
    public void refresh() {
        if (!viewModelsInitialized) {
            initViewModels();
        }

        // Sessions in a preset schedule get no registration footer; any other session is made
        // visible on each refresh.
        boolean isPreset = ScheduleUtil.isPresetSchedule(context.session.getId(), myScheduleItemDao);
        if (!isPreset) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        EventLimitedData eventLimitedData = new EventLimitedData(session);
        boolean isAdded = ScheduleUtil.isAddedToMySchedule(context, context.getId());

        // Each schedule flag requires the session to be in My Schedule, so a session not added
        // counts as none of these.
        boolean isRegistering = isAdded && ScheduleUtil.isRegistering(context, context.getId());
        boolean isOnWaitlist = isAdded && ScheduleUtil.isOnWaitlist(context, context.getId());
        boolean isUnregistered = isAdded && ScheduleUtil.isUnregistered(context, context.getId());
        boolean isRegistered = isAdded && ScheduleUtil.isRegistered(context, context.getId());

        // Precedence runs from signed out, through registering, waitlisted and registered, then by
        // capacity, then by timing. For example, a signed-in user who has not added the session,
        // where registration is open, the session is full and it has a waitlist, gets
        // eventFullWaitlistState.
        boolean signedIn = (GlobalsUtil.CURRENT_USER != null);
        if (signedIn) {
            if (isRegistering) {
                setState(registeringState);
            }
            else if (isOnWaitlist) {
                setState(waitlistedState);
            } else if (isRegistered) {
                setState(registeredState);
            } else if (eventLimitedData.getCanRegister()) {
                if (eventLimitedData.isEventFull()) {
                    if (eventLimitedData.getWaitList()) {
                        setState(eventFullWaitlistState);
                    } else {
                        setState(eventFullState);
                    }
                } else {
                    setState(unregisteredState);
                }
            } else if (eventLimitedData.isEventInFuture()) {
                setState(eventInFutureState);
            } else {
                setState(eventInPastState);
            }
        } else {
            setState(loginState);
        }
    }

    /**
     * Rebuilds the interactor so register and waitlist calls use the newest BaseSessionState data,
     * then redraws.
     */
    @Override
    public void update(String message) {
        interactor = new LimitedRegistrationInteractor(
                context,
                api,
                interactorListener,
                session,
                context.guide.getProductIdentifier(),
                BaseSessionState.getInstance().getData()
        );

        refresh();
    }
}
