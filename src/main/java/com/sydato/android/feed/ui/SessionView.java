/*
 * Drives a feed card's session list: it wires a schedule adapter into a recycler view and handles
 * the adapter's add, remove and row-click callbacks. Adding a session checks for schedule
 * conflicts, routes limited-capacity sessions to registration or waitlisting, and otherwise asks
 * for a reminder before saving. Removal asks for confirmation only when the session needs
 * registration. Every save or removal queues a throttled schedule connections request and tells
 * the adapter to redraw. The session being added is kept in `currentSession` so the dialog
 * callbacks that finish the add can reach it.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog;
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationHelper;
import com.sydato.android.app.activity.guide.details.session.action.LimitedRegistrationInteractor;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.app.fragment.UnregisterDialog;
import com.sydato.android.app.fragment.UnwaitlistDialog;
import com.sydato.android.controller.Now;
import com.sydato.android.persistence.MySchedulesModifier;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.util.ScheduleConnectionsRequest;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.migration.MyScheduleItemCreator;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.SystemTimestampProvider;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;

public class SessionView implements ScheduleRecyclerAdapter.onAddToMyScheduleListener, ScheduleRecyclerAdapter.onRowSelectionListener {
    private FeedSessionRecyclerView recyclerView;
    private ScheduleRecyclerAdapter adapter;
    private View loadingView;
    private Context context;
    private Guide guide;
    /**
     * Created anew for each limited session in `addToSchedule`; it refreshes this view through its
     * view refresh listener once registration changes.
     */
    private LimitedRegistrationHelper interactorListener;
    private RegistrationApi api;
    private LimitedRegistrationInteractor limitedRegistrationInteractor;
    /**
     * Set by `addToSchedule` and read later by the reminder and conflict dialog callbacks, so it
     * must stay set until `addToMySchedule` runs; it is cleared to null after each save.
     */
    private GuideEvent currentSession;
    /**
     * Last toast created, kept so a new one is not shown while it is still on screen.
     */
    private Toast toast;
    private int sessionCardTyoe;

    private interface SessionConnectionUpdater {
        void needRefresh();
        void refresh();
    }

    /**
     * Throttles schedule connections requests: `refresh` queues one only if more than twenty
     * seconds have passed since the last one, or if `needRefresh` has set the force flag since
     * then.
     */
    private SessionConnectionUpdater sessionConnectionsUpdater = new SessionConnectionUpdater() {

        // Don't attempt to refresh cache if we did it recently (in the last twenty seconds).
        private final long FREQUENCY = TimeUnit.SECONDS.toNanos(20);

        // Timestamps are in nanoseconds (System.nanoTime()).
        private long lastUpdate = 0;

        // Lets the next `refresh` skip the time check once; it is reset after a request is queued.
        private boolean forceUpdate = false;

        // True while the time since the last queued request is at most `FREQUENCY`. For example, a
        // call 15 seconds after the last one is throttled, but a call 21 seconds after it is not.
        private boolean needToThrottle() {
            return System.nanoTime() - lastUpdate <= FREQUENCY;
        }

        private void performUpdate() {
            if ((!needToThrottle() || forceUpdate) && context != null) {
                new ScheduleConnectionsRequest(context, guide).queue();

                // Both the timestamp and the force flag are updated only when a request is
                // actually queued, so a throttled call does not restart the twenty-second window.
                lastUpdate = System.nanoTime();
                forceUpdate = false;
            }
        }

        @Override
        public void needRefresh() {
            forceUpdate = true;
        }

        @Override
        public void refresh() {
            performUpdate();
        }
    };

    public SessionView(Context context, Guide guide, FeedSessionRecyclerView recyclerView,
                       View view, ScheduleRecyclerAdapter scheduleRecyclerAdapter, LocalDate scheduleDate,
                       int sessionCardTyoe) {
        this.context = context;
        this.guide = guide;
        this.loadingView = view.findViewById(R.id.sessionViewLoading);
        this.recyclerView = recyclerView;
        this.api = RetrofitProvider.newApi(RegistrationApi.class, Settings.getAPIHost(context));
        this.sessionCardTyoe = sessionCardTyoe;

        // Without an adapter only the loading view is shown, and `adapter` stays null until
        // `setAdapter` is called. The adapter callbacks are registered only there.
        if (scheduleRecyclerAdapter == null) {
            // Empty data source - only show loading view.
            showLoading(true, null);
        } else {
            setAdapter(scheduleRecyclerAdapter, scheduleDate);
        }
    }

    /**
     * Builds a schedule item for the session with the given alert offset and the next schedule
     * version, then persists it. After that it refreshes connections and redraws the list so the
     * row shows its new state.
     */
    private void addToMySchedule(@NonNull GuideEvent session, int alertOffset) {
        final GuideGuideProvider guideProvider = new GuideGuideProvider(session.getGuideId().intValue());

        MyScheduleItemCreator creator = new MyScheduleItemCreator(
            alertOffset,
            session,
            guideProvider,
            new SystemTimestampProvider(),
            ScheduleUtil.getNextVersion(context)
        );

        MySchedulesModifier.addMySchedule(
            creator.toMyScheduleItem(),
            session,
            context,
            guideProvider,
            alertOffset
        );

        sessionConnectionsUpdater.refresh();

        adapter.notifyDataSetChanged();
    }

    private void showBottomSheetOrSetAlarm() {
        // Sessions already in the past are saved at once with a zero offset and no reminder
        // prompt. Future sessions first open the reminder dialog, which is based on the user-zoned
        // start time.
        if (ScheduleUtil.isEventInPast(currentSession)) {
            addToMySchedule(currentSession, 0);
            currentSession = null;
        } else {
            final SetReminderDialog reminderDialog = new SetReminderDialog(
                context,
                currentSession.getUserZonedStartTime().toDate(),
                new SetReminderDialog.Listener() {
                    @Override
                    public void onReminderSet(int alarmOffset) {
                        // A negative offset from the dialog is stored as 0, so -1 becomes 0 while
                        // 15 stays 15.
                        int reminderTime = alarmOffset < 0 ? 0 : alarmOffset;
                        addToMySchedule(currentSession, reminderTime);
                        currentSession = null;
                    }
                });
            reminderDialog.show();
        }
    }

    /**
     * Waitlisted sessions get the unwaitlist dialog and others get the unregister dialog. In both
     * cases the positive button removes the session and the negative one only dismisses.
     */
    private void showConfirmation(@NonNull final GuideEvent data, final Context context){
        if (ScheduleUtil.isOnWaitlist(context, data.getId())){
            UnwaitlistDialog.create(context, new UnwaitlistDialog.Listener() {
                @Override
                public void onNegative(DialogInterface dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositive(DialogInterface dialog) {
                    removeSchedule(context, data);
                    dialog.dismiss();
                }
            }).show();
        } else {
            UnregisterDialog.create(context, new UnregisterDialog.Listener() {
                @Override
                public void onNegative(DialogInterface dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onPositive(DialogInterface dialog) {
                    removeSchedule(context, data);
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Used for non-limited sessions: confirming despite the listed conflicts continues to the
     * reminder step, and declining leaves the schedule unchanged.
     */
    private void showConflictDialog(List<GuideEvent> conflicts) {
        final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                showBottomSheetOrSetAlarm();
                dialog.dismiss();
            }
        });
        dialog.setGuideEvents(conflicts);
        dialog.show();
    }

    /**
     * Does nothing while the previous toast's view is still showing. Otherwise it creates a toast
     * with the adapter's message for that row, but shows it only when the message is non-empty.
     */
    private void showToastHelper(final Context context, final int position) {

        // wait until toast is dismissed in order to show new one
        boolean isToastShown = false;
        if (toast != null) {
            if ((toast.getView() != null) && (toast.getView().isShown())) {
                isToastShown = true;
            }
        }

        if (!isToastShown) {
            String message = adapter.getItemClickToastMessage(position);

            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);

            if (!TextUtils.isEmpty(message)) {
                toast.show();
            }
        }
    }

    /**
     * Entry point for adding a session. Limited sessions are registered or waitlisted through the
     * interactor, either immediately or after the user confirms plain conflicts. Other sessions go
     * through the conflict dialog when conflicts exist and then the reminder step.
     */
    public void addToSchedule(final GuideEvent session) {

        currentSession = session;

        // Conflicts are computed before the branch because both the limited and the non-limited
        // paths use them.
        final List<GuideEvent> originalConflicts = ScheduleUtil.getMyScheduleConflict(context, session, GlobalsUtil.GUIDE);

        if (ScheduleUtil.isLimitedEvent(session)) {
            interactorListener = new LimitedRegistrationHelper(context, (int) GlobalsUtil.GUIDE_ID, GlobalsUtil.GUIDE.getProductIdentifier(), session);
            interactorListener.setViewRefreshListener(new LimitedRegistrationHelper.ViewRefreshListener() {
                @Override
                public void refreshView() {
                    sessionConnectionsUpdater.refresh();
                    adapter.notifyDataSetChanged();
                }
            });
            limitedRegistrationInteractor = new LimitedRegistrationInteractor(context, api, interactorListener,
                session, GlobalsUtil.GUIDE.getProductIdentifier(), BaseSessionState.getInstance().getData());
            // conflicts with limited events: register or waitlist right away
            if (ScheduleUtil.hasLimitedMyScheduleConflicts(context, session, GlobalsUtil.GUIDE)) {
                limitedRegistrationInteractor.registerOrWaitlist();
            }
            // no conflicts
            else if (originalConflicts.isEmpty()) {
                limitedRegistrationInteractor.registerOrWaitlist();
            }
            // other conflicts: ask the user first
            else {
                final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
                dialog.setListener(new ScheduleConflictDialog.Listener() {
                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        limitedRegistrationInteractor.registerOrWaitlist();
                        dialog.dismiss();
                    }
                });
                dialog.setGuideEvents(originalConflicts);
                dialog.show();
            }
        } else if (originalConflicts.size() > 0) {
            showConflictDialog(originalConflicts);
        } else {
            showBottomSheetOrSetAlarm();
        }
    }

    /**
     * Rows the adapter does not allow to be checked only show a toast. Sessions already registered
     * or added are removed, with confirmation when registration is required, and any other session
     * is added.
     */
    @Override
    public void onAddToMySchedule(Context context, int position) {
        if (!adapter.isCheckItemAllowed(position)) {
            showToastHelper(context, position);
            return;
        }

        long itemId = adapter.getItemId(position);

        boolean itemInMySchedule = ScheduleUtil.isRegistered(context, itemId) || ScheduleUtil.isAddedToMySchedule(context, itemId);
        boolean registrationRequired = adapter.getRegistrationRequired(position);

        // ask for confirmation before removing a session that requires registration
        if (itemInMySchedule && registrationRequired) {
            showConfirmation(adapter.getMyScheduleDataFrom(position).getGuideEvent(position), context);
        // remove directly
        } else if (itemInMySchedule){
            removeSchedule(context, adapter.getMyScheduleDataFrom(position).getGuideEvent(position));
        // add to schedule
        } else {
            addToSchedule(adapter.getMyScheduleDataFrom(position).getGuideEvent(position));
        }
    }

    @Override
    public void onItemClicked(Context context, int position) {
        // Records the detail-view interaction for this card type before opening the session's
        // details screen for the current global guide.
        FeedUtil.trackCardInteraction(FeedUtil.getSessionCardType(sessionCardTyoe),
                AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_SESSION_DETAIL,
                Long.valueOf(adapter != null ? adapter.getItemId(position) : -1L));

        context.startActivity(EventDetailsActivity.getIntent(context, (int) GlobalsUtil.GUIDE_ID, adapter.getItemId(position)));
    }

    /**
     * Removes the session through the application context, then refreshes connections and redraws
     * the list just as `addToMySchedule` does.
     */
    public void removeSchedule(Context context, GuideEvent session) {
        ScheduleUtil.removeSchedule(context.getApplicationContext(), session, GlobalsUtil.GUIDE.getProductIdentifier());

        sessionConnectionsUpdater.refresh();

        adapter.notifyDataSetChanged();
    }

    public void setAdapter(ScheduleRecyclerAdapter adapter, LocalDate scheduleDate) {

        // The layout manager is created from the recycler view's own context and set before the
        // adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());

        sessionConnectionsUpdater.refresh();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The field must be assigned before `showLoading`, because `showNowTime` reads it, and
        // before the listeners are registered, because their callbacks use it.
        this.adapter = adapter;

        showLoading(false, scheduleDate);

        this.adapter.setOnAddToMyScheduleListener(this);
        this.adapter.setOnRowSelectionListener(this);
    }

    /**
     * Shows exactly one of the loading view and the list. When the list is revealed and the
     * now-time marker is still pending for that date, it tries to mark it shown.
     */
    public void showLoading(boolean value, LocalDate scheduleDate) {
        loadingView.setVisibility(value ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(value ? View.GONE : View.VISIBLE);

        if (!value && Now.isNowTimePending(scheduleDate)) {
            showNowTime();
        }
    }

    /**
     * Marks the now time as shown only when the adapter's now position is above 0. A position of 0
     * means no session comes before it, so the marker stays pending.
     */
    public void showNowTime() {
        if (adapter == null) {
            return;
        }

        // Only when there are sessions before the now position
        if (adapter.getNowPosition() > 0) {
            Now.onNowTimeShown();
        }
    }
}
