/*
 * Toggles a session in or out of the user's schedule when the footer button is pressed. A removal
 * action calls ScheduleUtil.removeSchedule. An add action first shows a conflict dialog if the
 * session overlaps others, then a reminder bottom sheet if the session has not started, and
 * finally calls ScheduleUtil.setAlarm with the chosen reminder minutes. The view's context must be
 * a SessionDetailsContext whose base context is a FragmentActivity.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.migration.GuideGuideProvider;

import java.util.List;

import org.joda.time.LocalDateTime;

public class RegistrationAction extends RegistrationViewModel.Action implements SetReminderDialog.Listener {

    protected final SessionActionView view;
    protected final SessionDetailsContext context;
    protected final FragmentActivity activity;

    /**
     * Fixed at construction: true makes run() remove the session, false makes it add.
     */
    private final boolean added;

    /**
     * Set by the reminder sheet and reset to 0 after each add, so a later add without the sheet
     * uses no lead time.
     */
    protected int remindMinutesBefore = 0;

    protected RegistrationAction(SessionActionView view, boolean added) {
        this.view = view;
        this.context = (SessionDetailsContext) view.getContext();
        this.activity = (FragmentActivity) context.getBaseContext();
        this.added = added;
    }

    /**
     * When no dialog is needed, the add completes at once with the current reminder minutes, which
     * default to 0.
     */
    private void add() {
        if (!showAddSessionDialogs()) {
            onUserFinishAdding();
        }
    }

    protected void remove() {
        ScheduleUtil.removeSchedule(context, context.session, context.guide.getProductIdentifier());
    }

    /**
     * The add goes through ScheduleUtil.setAlarm with the reminder lead time, and the refresh then
     * shows the added state.
     */
    private void setAlarmAndAdd(final int minutesPriorToSession) {
        ScheduleUtil.setAlarm(minutesPriorToSession, context.session, new GuideGuideProvider(context.guide), context, true);
        view.refresh();
    }

    /**
     * Conflicts take precedence over the reminder sheet. True means a dialog will finish the add
     * later, false means the caller must finish it.
     */
    private boolean showAddSessionDialogs() {
        List<GuideEvent> sessionConflicts = ScheduleUtil.getMyScheduleConflict(context, context.session, context.guide);

        if (sessionConflicts.size() > 0) {
            showConflictDialog(sessionConflicts);
            return true;

        } else if (shouldShowBottomSheet()) {
            showBottomSheet();
            return true;
        }
        return false;
    }

    private boolean shouldShowBottomSheet() {
        // True only when the session starts strictly after now.
        return context.session.getUserZonedLocalStartTime().compareTo(LocalDateTime.now()) > 0;
    }

    private void showConflictDialog(List<GuideEvent> sessionConflicts) {
        final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);

        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onPositive() {
                // After the user accepts a conflict, the same reminder rule applies; a session
                // that has already started is added straight away.
                if (shouldShowBottomSheet()) {
                    showBottomSheet();
                } else {
                    onUserFinishAdding();
                    view.refresh();
                }

                dialog.dismiss();
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });

        dialog.setAddingMultipleEvents(false);
        dialog.setGuideEvents(sessionConflicts);
        dialog.show();
    }

    private void showBottomSheet() {
        final SetReminderDialog sheet = new SetReminderDialog(context, context.session.getUserZonedLocalStartTime().toDate(), this);
        sheet.show();
    }

    @Override
    public void onReminderSet(int minutesBefore) {
        // Negative values are clamped to 0, so -5 becomes 0 and 15 stays 15.
        this.remindMinutesBefore = minutesBefore < 0 ? 0 : minutesBefore;
        onUserFinishAdding();
    }

    @Override
    public void run() {
        if (added) {
            remove();
        } else {
            add();
        }

        // Refreshes even while a dialog is still open; the dialog path refreshes again when it
        // finishes adding.
        view.refresh();
    }

    protected void onUserFinishAdding() {
        setAlarmAndAdd(remindMinutesBefore);
        remindMinutesBefore = 0;
    }

    /**
     * Empty by default so subclasses can react to activity results.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {}
}
