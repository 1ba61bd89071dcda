/*
 * Removes a guide for one space as a Task. onPreExecute cancels the guide's event alert alarms,
 * and execute decides whether the files go and clears stored state. onPostExecute updates the
 * guide-to-space relation and, when files were deleted, posts GuideDeleted and removes the guide
 * from the relation store. The shouldDeleteFiles flag carries execute's decision to onPostExecute.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;

import java.util.List;

public class DeleteGuide extends Task {

    private final String productIdentifier;
    private final int guideId;
    private final String spaceUid;
    private final Context context;
    private final GuideToSpaceRelationWrapper daoWrapper;

    /**
     * Starts as true, so a guide with no stored relation has its files deleted.
     */
    private boolean shouldDeleteFiles = true;

    public DeleteGuide(
        String productIdentifier,
        int guideId,
        String spaceUid,
        Context context
    ) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        this.context = context.getApplicationContext();
        this.spaceUid = spaceUid;

        this.daoWrapper = new GuideToSpaceRelationWrapper(context);
    }

    private void resetTourPreferences() {
        // Preferences are reset only when the guide has tour persistence and at least one tour id.
        TourPersistence tourPersistence = Persistence.TOUR_PERSISTENCE.get(Long.valueOf(guideId));
        if (tourPersistence != null) {
            List<Long> tourIds = tourPersistence.getTourIds(guideId);

            if (!tourIds.isEmpty()) {
                Persistence.TOUR_PREFERENCES.get().reset(productIdentifier, tourIds);
            }
        }
    }

    @Override
    protected void onPostExecute() {

        GuideToSpaceRelation relation = daoWrapper.getRelation(productIdentifier);
        if (relation != null) {
            // The space is removed even when other spaces still keep the guide.
            relation.removeSpace(spaceUid);
            daoWrapper.update(relation);
        }

        if (shouldDeleteFiles) {

            GuideDeleted.post(productIdentifier);

            daoWrapper.removeGuide(productIdentifier);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        AlarmUpdater alarmUpdater = new AlarmUpdater(context, EventAlertAlarm.class, guideId);
        alarmUpdater.cancelAll();
    }

    @Override
    protected Void execute() throws Cancelled {
        boolean guideDownloading = GuideSet.get().isGuideDownloading(productIdentifier);

        GuideToSpaceRelation relation = daoWrapper.getRelation(productIdentifier);
        if (relation != null) {
            // Files go only when this space is the guide's only space. With spaceUid A, spaces {A}
            // give true, {A, B} give false and {B} give false.
            shouldDeleteFiles = relation.hasSpace(spaceUid) && relation.getSpaces().size() == 1;
        }

        if (shouldDeleteFiles) {
            // While the guide is downloading, its menu state, tour preferences, database and
            // persistence scope are left alone, but the bundle files are still deleted below.
            if (!guideDownloading) {
                MenuItemsPersistence menuItemPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(Long.valueOf(guideId));
                if (menuItemPersistence != null) {
                    menuItemPersistence.resetMenuItemState();
                }

                resetTourPreferences();

                GuideDatabase.clear(GuideBundle.getGuideBundleRootPath(productIdentifier, context) + "guide.db");
                Persistence.clearGuideScope(productIdentifier);
            }

            GuideBundle.deleteGuide(productIdentifier, context);
        }

        // Attendee data is cleared for any logged-in user, whether or not files were deleted.
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            RegisterUserManager.get().clearGuideAttendeeData(guideId);
        }

        return null;
    }
}
