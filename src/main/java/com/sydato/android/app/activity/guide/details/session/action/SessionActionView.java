/*
 * Shows the schedule footer for a session: a "remove" button once it is added, an "add now" button
 * when registration has opened or has no opening time, or otherwise a message giving the opening
 * date and time. The view subscribes to BaseSessionState and "MY_SCHEDULE_ITEM" broadcasts on
 * attach and drops both on detach; each notification rebuilds the footer. For sessions that
 * require registration, a broadcast also starts a background capacity sync, which saves the
 * server's counts into the guide database and refreshes again.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.annotation.StringRes;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.network.AccountApi;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.thread.Task;
import com.sydato.android.thread.Tasks;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.rest.ApiUtil;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.SmartObserver;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SessionActionView extends SessionActionViewBase implements SmartObserver<String>, MessageListener,
    AppThemeThemeable {

    private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEEE', 'MMM' 'd");
    private final DateTimeFormatter timeFormatter;

    private SessionDetailsContext context;
    private GuideEvent session;
    private final BroadcastMessageManager messageManager;

    private final RegistrationViewModel.Action emptyAction = new RegistrationViewModel.Action() {
        @Override
        public void run() {}
    };

    public SessionActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation fails fast here, because refresh and the view model read the session and guide
        // from this context type.
        if (!(context instanceof SessionDetailsContext)) {
            throw new RuntimeException("SessionActionView must be inflated with a SessionDetailsContext");
        }

        this.context = (SessionDetailsContext) context;
        this.session = this.context.session;

        messageManager = new BroadcastMessageManager(context);
        // "k:mm" prints 14:05 on 24-hour devices, and "h:mm aa" prints 2:05 PM otherwise.
        if (DateFormat.is24HourFormat(context)) {
            timeFormatter = DateTimeFormat.forPattern("k:mm");
        } else {
            timeFormatter = DateTimeFormat.forPattern("h:mm aa");
        }
    }

    private String getString(@StringRes int resId) {
        return getResources().getString(resId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In the layout editor the context is not a usable SessionDetailsContext, so no
        // subscriptions or refresh take place.
        if (isInEditMode()) {
            context = null;
            return;
        }

        context = (SessionDetailsContext) getContext();
        BaseSessionState.getInstance().addObserver(this);
        messageManager.registerListener("MY_SCHEDULE_ITEM", this);

        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        BaseSessionState.getInstance().deleteObserver(this);
        messageManager.unregisterListener("MY_SCHEDULE_ITEM", this);
    }

    /**
     * A new RegistrationAction is built on every call, so its added flag matches the schedule
     * state at the moment the footer was drawn.
     */
    private RegistrationViewModel getRegistrationViewModel() {
        EventLimitedData eventLimitedData = new EventLimitedData(session);

        boolean isAdded = ScheduleUtil.isAddedToMySchedule(context, context.getId());

        final RegistrationAction action = new RegistrationAction(this, isAdded);

        if (isAdded) {
            return new RegistrationViewModel(
                    getString(R.string.ADDED_TO_MY_SCHEDULE),
                    R.drawable.ic_check_encircled_filled_24,

                    getString(R.string.REMOVE),
                    true,
                    getDangerPrimary(),
                    true,
                    true,
                    action
            );
        }

        // A missing registration time counts as already open. For example, a session with no
        // registration time that is not yet added shows the "add now" button.
        if (eventLimitedData.getEventRegistrationTime() == null || eventLimitedData.getEventRegistrationTime().isBeforeNow()) {
            return new RegistrationViewModel(
                    getString(R.string.ADD_TO_MY_SCHEDULE_QUESTION),
                    R.drawable.ic_calendar_add_24,

                    getString(R.string.ADD_NOW),
                    true,
                    getFooterIconPrimary(),
                    true,
                    true,
                    action
            );
        } else {
            // Registration opens later, so the button is hidden behind a message. The current time
            // is printed if the session's registration start time is null.
            return new RegistrationViewModel(
                    String.format(
                            getString(R.string.REGISTRATION_OPENS),
                            dateFormatter.print(session.getUserZonedLocalRegistrationStartTime() == null? LocalDateTime.now(): session.getUserZonedLocalRegistrationStartTime()),
                            timeFormatter.print(session.getUserZonedLocalRegistrationStartTime() == null? LocalDateTime.now(): session.getUserZonedLocalRegistrationStartTime())),
                    null,

                    "",
                    false,
                    getFooterTextMain(),
                    false,
                    false,
                    emptyAction
            );
        }

    }

    @Override
    public void onMessage() {
        refresh();

        // Only sessions that require registration start the background capacity sync.
        EventLimitedData eventLimitedData = new EventLimitedData(context.session);
        if (eventLimitedData.getRegistrationRequired()) {
            Tasks.executeTask(this, new SyncEventStatus(context));
        }
    }

    /**
     * Runs the status request off the main thread, then refreshes the view in action() with the
     * stored capacity.
     */
    private static class SyncEventStatus implements Task<SessionActionView, Void> {
        private final AccountApi api;
        private final GuideEvent event;
        private final long guideId;

        private SyncEventStatus(SessionDetailsContext context) {
            api = ApiUtil.newApi(context, AccountApi.class);
            event = context.session;
            guideId = (long) context.guide.getId();
        }

        @Override
        public Void task() {
            EventLimitedSync eventLimited = api.getEventStatus(String.valueOf(event.getId()));

            // A null response leaves the event unchanged, but action() still refreshes the view.
            if (eventLimited != null) {
                // Copies the server's capacity, registered count and waitlist flag into the shared
                // session object, then writes it to the database of the guide identified by
                // guideId.
                event.setMaxCapacity(eventLimited.getMaxCapacity());
                event.setRegisteredAttendees(eventLimited.getRegisteredUsers());
                event.setWaitlist(eventLimited.isWaitlist());

                Persistence.GUIDE_SESSION.get(guideId).getGuideEventDao().updateInTx(event);
            }


            return null;
        }

        @Override
        public void action(SessionActionView actionView, Void result) {
            actionView.refresh();
        }
    }

    @Override
    public void refresh() {
        // Opens a new app database session on each refresh; if it comes back null, null is passed
        // as the DAO to the preset check.
        DaoSession daoSession = new GuidebookDatabase(context).newAppSession();
        MyScheduleItemDao myScheduleItemDao = daoSession != null? daoSession.getMyScheduleItemDao(): null;

        // Hidden when the session cannot be added or belongs to a preset schedule; returning early
        // skips building a view model.
        if (!context.session.getAllowAdd() || ScheduleUtil.isPresetSchedule(context.session.getId(), myScheduleItemDao)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        setState(getRegistrationViewModel());
    }

    /**
     * Any BaseSessionState notification redraws the footer with the current schedule state.
     */
    @Override
    public void update(String message) {
        refresh();
    }
}
