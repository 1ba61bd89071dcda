/*
 * Handles the register/unregister button for sessions with limited capacity. run sends logged-out
 * users to a sign-up screen for a result. Already-added sessions get an unregister confirmation.
 * Other sessions are checked for schedule conflicts before going to registration or the waitlist.
 * A completed sign-up comes back through handleActivityResult, which re-reads the login state and
 * resumes the adding flow. Server calls go through LimitedRegistrationInteractor. Its helper
 * reports back through refreshView, which redraws the action view.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.app.fragment.UnregisterDialog;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

public class LimitedRegistrationAction extends RegistrationAction implements LimitedRegistrationHelper.ViewRefreshListener {
    /**
     * Matches the sign-up result in handleActivityResult to the request made by this action.
     */
    private final static int REQUEST_CODE = 10;

    private LimitedRegistrationInteractor limitedRegistrationInteractor;
    private RegistrationApi api;

    /**
     * A copy of the enabled flag; true means the session is already on the schedule, so run offers
     * removal instead of registration.
     */
    private final boolean added;

    private LimitedRegistrationHelper interactorListener;
    private final GuideEventDao guideEventDao;
    /**
     * Not final, because a successful sign-up re-reads it from the current user.
     */
    private boolean loggedIn;

    public LimitedRegistrationAction(SessionActionView viewController, boolean enabled, boolean loggedIn) {
        super(viewController, enabled);

        api = RetrofitProvider.newApi(RegistrationApi.class, Settings.getAPIHost(context));

        this.loggedIn = loggedIn;
        this.added = enabled;

        interactorListener = new LimitedRegistrationHelper(
                context,
                context.guide.getId().intValue(),
                context.guide.getProductIdentifier(),
                ((SessionDetailsContext) context).session
        );
        // Lets the helper ask this action to redraw the view once registration work finishes.
        interactorListener.setViewRefreshListener(this);

        limitedRegistrationInteractor = new LimitedRegistrationInteractor(
                (SessionDetailsContext) context,
                api,
                interactorListener,
                ((SessionDetailsContext) context).session,
                GlobalsUtil.GUIDE.getProductIdentifier(),
                BaseSessionState.getInstance().getData());

        GuideSet guideSet = GuideSet.get();
        // Event DAO of the currently downloaded guide, looked up through the global guide id.
        guideEventDao = guideSet.getDownloadedWithId((int) GlobalsUtil.GUIDE_ID).getDatabase(context).getSession().getGuideEventDao();
    }

    @Override
    public void run() {
        if (!loggedIn) {
            SignUpForkActivity.startForResult(activity, REQUEST_CODE);
            return;
        }

        if (added) {
            showConfirmation();
        } else {
            if (resolveLocalConflicts()) {
                registerOrWaitlist();
            }
        }
    }

    private void registerOrWaitlist() {
        // Equality on the two counts decides the path; for example 50 registered of capacity 50
        // goes to the waitlist, while 49 of 50 registers.
        boolean isFull = ((SessionDetailsContext) context).session.getRegisteredAttendees().equals(
                ((SessionDetailsContext) context).session.getMaxCapacity());

        if (isFull) {
            limitedRegistrationInteractor.waitlist(false);
        } else {
            limitedRegistrationInteractor.register(false);
        }
    }

    private boolean resolveLocalConflicts() {
        // Returns true when registration may go ahead. An empty conflict list returns true, and so
        // does any conflict with a capacity of 0 or more. If every conflict has no capacity, the
        // whole list is shown in a dialog and false is returned, leaving the choice to the user.
        List<GuideEvent> computedConflict = ScheduleUtil.getMyScheduleConflict(context, ((SessionDetailsContext) context).session, context.guide);

        if (computedConflict.size() > 0) {
            List<GuideEvent> ignoringClientSideEvents = new ArrayList<>();

            for (GuideEvent guideEvent : computedConflict) {
                // A conflict with a limited (server-side) event lets registration go ahead
                if (guideEvent.getMaxCapacity() != null && guideEvent.getMaxCapacity() >= 0) {
                    return true;
                }
                ignoringClientSideEvents.add(guideEvent);
            }

            if (ignoringClientSideEvents.size() > 0) {
                showLocalConflictsDialog(ignoringClientSideEvents);

                return false;
            }
        }

        return true;
    }

    private void showConfirmation() {
        UnregisterDialog.create(context, new UnregisterDialog.Listener() {
            @Override
            public void onNegative(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositive(DialogInterface dialog) {
                // The view is refreshed only after removal and dismissal, so it shows the updated
                // state.
                remove();
                dialog.dismiss();
                view.refresh();
            }
        }).show();
    }

    private void showLocalConflictsDialog(List<GuideEvent> computedConflict) {
        final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);

        dialog.setGuideEvents(computedConflict);
        dialog.setConflictsAreLocal(true);
        dialog.setAddingMultipleEvents(false);
        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                // Confirming the dialog skips the conflict check and registers or waitlists
                // directly.
                registerOrWaitlist();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Login state is taken from the global current user rather than assumed from the OK
            // result.
            this.loggedIn = GlobalsUtil.CURRENT_USER != null;
            onUserFinishAdding();
        } else {
            // A cancelled or failed sign-up resets the reminder minutes to 0.
            remindMinutesBefore = 0;
        }
    }

    @Override
    protected void onUserFinishAdding() {
        if (loggedIn) {
            super.onUserFinishAdding();
        } else {
            // A reminder value of -1 ends the flow without reopening sign-up.
            if (remindMinutesBefore == -1) {
                return;
            }

            SignUpForkActivity.startForResult(activity, REQUEST_CODE);
        }
    }

    @Override
    public void refreshView() {
        view.refresh();
    }
}
