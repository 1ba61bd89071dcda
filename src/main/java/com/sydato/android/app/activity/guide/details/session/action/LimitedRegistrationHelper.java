/*
 * Turns the outcomes reported by LimitedRegistrationInteractor into dialogs, local schedule
 * changes, analytics events and EventBus posts for one limited-capacity session of one guide. The
 * interactor's constructor calls onAttachedToInteractor, which stores it here, so this helper must
 * be handed to an interactor before any dialog button that resends a request can be pressed.
 * onRegistering posts LoadingEvent(true), and each result callback ends that busy state with
 * LoadingEvent(false). A registration success stores the schedule entry only once the user leaves
 * the confirmation dialog or picks a reminder, while a waitlist success stores it at once; several
 * outcomes also start an attendance refresh that posts a sticky CapacityRefreshEvent.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent;
import com.sydato.android.app.activity.guide.details.session.ConflictingSessionResponse;
import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog;
import com.sydato.android.app.activity.guide.details.session.SyncEventAttendanceInfo;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.persistence.MySchedulesModifier;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.thread.Tasks;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LimitedRegistrationHelper implements LimitedRegistrationInteractor.Listener {

    /**
     * Used both to find the downloaded guide in the constructor and to build the
     * GuideGuideProvider passed when a schedule entry is stored.
     */
    private final int guideId;
    private final GuideEvent session;
    private final String productIdentifier;

    /**
     * The DAO and time zone are resolved once from the downloaded guide; conflicting sessions are
     * loaded through the DAO and given dates in this zone before they are shown or removed.
     */
    private final GuideEventDao guideEventDao;
    private final DateTimeZone guideTimeZone;

    private final Context context;

    /**
     * Optional; set through setViewRefreshListener and null-checked before each use.
     */
    private ViewRefreshListener listener;
    /**
     * Stays null until the interactor's constructor calls onAttachedToInteractor; the conflict and
     * waitlist dialog buttons use it to resend a request.
     */
    private LimitedRegistrationInteractor interactor;

    public LimitedRegistrationHelper(Context context, int guideId, String productIdentifier, GuideEvent session) {
        this.context = context;
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.session = session;

        // Both lookups assume the guide with this id is already downloaded; getDownloadedWithId is
        // called once for each value.
        this.guideEventDao = GuideSet.get().getDownloadedWithId(guideId).getDatabase(context).getSession().getGuideEventDao();
        this.guideTimeZone = GuideSet.get().getDownloadedWithId(guideId).getSummary().dateTimeZone;
    }

    /**
     * Runs RefreshSpotsRemaining through Tasks with this helper as its data; the task's action
     * reports the result on the EventBus rather than touching a view.
     */
    private void refreshAttendanceData() {
        Tasks.executeTask(this, new RefreshSpotsRemaining(context, session));
    }

    /**
     * Waitlists when registered attendees equal max capacity, e.g. 30 of 30, and registers
     * otherwise. Unlike the interactor's registerOrWaitlist, it does not consult getWaitlist.
     */
    private void registerOrWaitlist() {
        if (session.getRegisteredAttendees().equals(session.getMaxCapacity())) {
            interactor.waitlist(false);
        } else {
            interactor.register(false);
        }
    }

    /**
     * The superclass supplies the event field that action reads.
     */
    private static class RefreshSpotsRemaining extends SyncEventAttendanceInfo<LimitedRegistrationHelper> {

        public RefreshSpotsRemaining(Context context, GuideEvent session) {
            super(context, session);
        }

        @Override
        public void action(LimitedRegistrationHelper data) {
            CapacityRefreshEvent capacityRefreshEvent = new CapacityRefreshEvent(event);
            // Posted sticky, so a subscriber that registers after this point still receives the
            // latest capacity.
            EventBus.getDefault().postSticky(capacityRefreshEvent);
        }
    }

    /**
     * Stores the accepted or waitlisted item locally and then syncs. The received version is
     * stamped before addMySchedule so the stored item carries the next schedule version. Status 1
     * is tracked as a registration and 2 as a waitlist; any other status stores the item with no
     * analytics event.
     */
    private void registerSession(MyScheduleItem mySchedule, int reminderTime) {
        mySchedule.setReceived(ScheduleUtil.getNextVersion(context));
        MySchedulesModifier.addMySchedule(mySchedule, session, context, new GuideGuideProvider(guideId), reminderTime);
        if (mySchedule.getStatus().equals(1)) {
            trackScheduleRegistration(mySchedule);
        } else if (mySchedule.getStatus().equals(2)) {
            trackScheduleWaitlist(mySchedule);
        }
        if (listener != null) {
            listener.refreshView();
        }
        // A positive reminder time triggers syncUpDown; 0, which the Done path, both waitlist
        // paths and clamped negative reminders pass, triggers only syncDown.
        if (reminderTime > 0) {
            ScheduleUtil.syncUpDown(context, BaseSessionState.getInstance());
        } else {
            ScheduleUtil.syncDown(context, BaseSessionState.getInstance());
        }
    }

    /**
     * Nothing is stored when the success arrives; one of two exits stores it. Set Alert uses
     * dismiss, which does not fire the cancel listener, and moves on to the reminder dialog. Done,
     * or a back press, cancels the dialog, and the cancel listener stores the item with no
     * reminder.
     */
    private void showRegistrationConfirmationDialog(@NonNull final MyScheduleItem myScheduleItem) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.REGISTRATION_SUCCESSFUL_DIALOG_TITLE)
                .setPositiveButton(R.string.SET_ALERT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showSetAlertDialog(myScheduleItem);
                    }
                })
                .setNegativeButton(R.string.DONE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The only path that stores a registered item without a reminder.
                        registerSession(myScheduleItem, 0);
                        if (listener != null) {
                            listener.refreshView();
                        }
                    }
                })
                .show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    private void showSetAlertDialog(@NonNull final MyScheduleItem myScheduleItem) {
        // The reminder picker is built around the session's start time in the user's zone.
        SetReminderDialog dialog = new SetReminderDialog(context, session.getUserZonedLocalStartTime().toDate(), new SetReminderDialog.Listener() {
            @Override
            public void onReminderSet(int reminderTime) {
                // Negative reminder values are clamped to 0, so registerSession takes the
                // syncDown-only branch for them.
                if (reminderTime < 0) {
                    reminderTime = 0;
                }
                registerSession(myScheduleItem, reminderTime);
            }
        });
        dialog.show();
    }

    private void showWaitlistConfirmationDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.WAITLIST_DIALOG_TITLE)
                .setMessage(R.string.WAITLIST_DIALOG_MESSAGE)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void trackScheduleRegistration(MyScheduleItem mySchedule) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("ScheduleAdd")
                .addProperty("event_id", mySchedule.getId())
                .addProperty("guide_id", mySchedule.getGuideId())
                .addProperty("registration_required", true)
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    private void trackScheduleWaitlist(MyScheduleItem mySchedule) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("ScheduleWaitlist")
                .addProperty("event_id", mySchedule.getId())
                .addProperty("guide_id", mySchedule.getGuideId())
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    /**
     * The local variable shadows the session field. The conflicting session is loaded by the id in
     * the response and given dates in the guide zone before it goes to removeSchedule with the
     * product identifier.
     */
    private void unregisterConflictingSession(ConflictingSessionResponse conflict) {
        GuideEvent session = guideEventDao.load(conflict.getId());
        session.initDates(guideTimeZone);
        ScheduleUtil.removeSchedule(context, session, productIdentifier);
    }

    public void setViewRefreshListener(@Nullable ViewRefreshListener viewRefreshListener) {
        this.listener = viewRefreshListener;
    }

    @Override
    public void onAttachedToInteractor(@NonNull LimitedRegistrationInteractor interactor) {
        // The only place the interactor field is set.
        this.interactor = interactor;
    }

    @Override
    public void onRegistering() {
        // Starts the busy state; every other result callback in this class posts
        // LoadingEvent(false).
        EventBus.getDefault().post(new LoadingEvent(true));
    }

    @Override
    public void onRegistrationClosed() {
        // A closed registration only informs; unlike the full-session dialogs, no attendance
        // refresh follows.
        new AlertDialog.Builder(context)
            .setTitle(R.string.BUMMER_DIALOG_TITLE)
            .setMessage(R.string.REGISTRATION_CLOSED_DIALOG_MESSAGE)
            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void onRegistrationNotOpenYet() {
        // Registration start is shown in the user's zone as the full weekday, short month name and
        // day of month, then a 12-hour time with minutes and an AM/PM marker such as 9:05 AM. The
        // string resource must take two placeholders in that order, and names follow the default
        // locale.
        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEEE', 'MMM' 'd");
        DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("h':'mm' 'aa");

        String message = String.format(
                context.getString(R.string.REGISTRATION_NOT_OPEN_YET_DIALOG_MESSAGE),
                dateFormatter.print(session.getUserZonedLocalRegistrationStartTime()),
                timeFormatter.print(session.getUserZonedLocalRegistrationStartTime())
        );

        new AlertDialog.Builder(context)
                .setTitle(R.string.REGISTRATION_NOT_OPEN_YET_DIALOG_TITLE)
                .setMessage(message)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void onRegistrationSuccess(@NonNull MyScheduleItem myScheduleItem) {
        // The confirmation comes first; the schedule entry is stored later from that dialog, while
        // the attendance refresh starts now.
        showRegistrationConfirmationDialog(myScheduleItem);
        EventBus.getDefault().post(new LoadingEvent(false));
        refreshAttendanceData();
    }

    @Override
    public void onRegistrationSuccessWithConflictCleared(
            @NonNull MyScheduleItem myScheduleItem,
            @NonNull ConflictingSessionResponse conflictingSessionResponse) {
        showRegistrationConfirmationDialog(myScheduleItem);
        // The conflicting session is removed locally at once, before the user closes the
        // confirmation dialog that stores the new one.
        unregisterConflictingSession(conflictingSessionResponse);
        EventBus.getDefault().post(new LoadingEvent(false));
        if (listener != null) {
            listener.refreshView();
        }
        refreshAttendanceData();
    }

    @Override
    public void onUnknownError() {
        new AlertDialog.Builder(context)
            .setTitle(R.string.BUMMER_DIALOG_TITLE)
            .setMessage(R.string.BUMMER_DIALOG_MESSAGE_UNKNOWN_ERROR)
            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .show();

        EventBus.getDefault().post(new LoadingEvent(false));
        refreshAttendanceData();
    }

    @Override
    public void onWaitlistSuccess(@NonNull MyScheduleItem myScheduleItem) {
        // Waitlist entries are stored at once with no reminder, so only a syncDown follows; the
        // dialog that comes next only informs.
        registerSession(myScheduleItem, 0);
        showWaitlistConfirmationDialog();
        EventBus.getDefault().post(new LoadingEvent(false));
        refreshAttendanceData();
    }

    @Override
    public void onWaitlistSuccessWithConflictCleared(
            @NonNull MyScheduleItem myScheduleItem,
            @NonNull ConflictingSessionResponse conflictingSessionResponse) {
        registerSession(myScheduleItem, 0);
        // The waitlisted item is stored before the conflicting session the response names is
        // removed.
        unregisterConflictingSession(conflictingSessionResponse);
        showWaitlistConfirmationDialog();
        EventBus.getDefault().post(new LoadingEvent(false));
        refreshAttendanceData();
    }

    @Override
    public void showBummerDialog() {
        // Shown when the session is full and the event has no waitlist; it only informs, then
        // refreshes attendance.
        new AlertDialog.Builder(context)
                .setTitle(R.string.BUMMER_DIALOG_TITLE)
                .setMessage(R.string.BUMMER_DIALOG_MESSAGE_SESSION_FULL)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        EventBus.getDefault().post(new LoadingEvent(false));
        refreshAttendanceData();
    }

    @Override
    public void showConflictDialog(@NonNull ConflictingSessionResponse conflict) {
        // The dialog lists only the one conflicting session from the local database. Its positive
        // button resends the registration with isConflictCleared true; a success that names a
        // conflicting session then arrives in onRegistrationSuccessWithConflictCleared, which
        // removes it.
        final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
        dialog.setConflictsAreLocal(false);
        GuideEvent guideEvent = guideEventDao.load(conflict.getId());
        guideEvent.initDates(guideTimeZone);
        dialog.setGuideEvents(Arrays.asList(
                guideEvent
        ));
        dialog.setAddingMultipleEvents(false);
        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                interactor.register(true);
                dialog.dismiss();
            }
        });
        dialog.show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void showPresetConflictDialog(@NonNull ConflictingSessionResponse conflict) {
        // Preset conflicts offer no retry: both buttons only dismiss and no request is sent. The
        // dialog is marked preset rather than non-local.
        final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
        dialog.setConflictsArePreset(true);
        GuideEvent guideEvent = guideEventDao.load(conflict.getId());
        guideEvent.initDates(guideTimeZone);
        dialog.setGuideEvents(Arrays.asList(
                guideEvent
        ));
        dialog.setAddingMultipleEvents(false);
        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
            }
        });
        dialog.show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void showWaitlistConflictDialog(@NonNull ConflictingSessionResponse conflict) {
        // Like showConflictDialog, except the positive button resends the request as a waitlist.
        final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
        dialog.setConflictsAreLocal(false);
        GuideEvent guideEvent = guideEventDao.load(conflict.getId());
        guideEvent.initDates(guideTimeZone);
        dialog.setGuideEvents(Arrays.asList(
                guideEvent
        ));
        dialog.setAddingMultipleEvents(false);
        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                interactor.waitlist(true);
                dialog.dismiss();
            }
        });
        dialog.show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void showWaitlistDialog() {
        // Offered when a register request is refused with status 1 and the event has a waitlist;
        // joining sends a new waitlist request without the conflict flag.
        new AlertDialog.Builder(context)
                .setTitle(R.string.BUMMER_DIALOG_TITLE)
                .setMessage(R.string.BUMMER_DIALOG_MESSAGE_SESSION_FULL_WAITLIST)
                .setPositiveButton(R.string.JOIN_WAITLIST, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        interactor.waitlist(false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.DONE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    /**
     * View refresh listener
     */
    public interface ViewRefreshListener {
        void refreshView();
    }
}
