/*
 * Background task that fetches live capacity and connection data for one guide's sessions and
 * stores it locally. execute calls the account API, then persistResult clears the stored event
 * connections and, for each returned event that exists in the local guide database, copies its
 * capacity fields and saves which connections attend it. The updated events become the task
 * result. onPostExecute then broadcasts schedule and session-card refreshes, plus one capacity
 * refresh per event. A network error yields a null result, so nothing is stored or posted.
 */
package com.sydato.android.schedule.util;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.feed.ui.SessionCardViewHelper;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.Task;
import com.sydato.android.schedule.fragment.ScheduleFragment;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.EventConnection;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guide.updater.UpdateController;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.ApiUtil;
import com.sydato.util.CrashlyticsUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;

public class ScheduleConnectionsRequest extends Task<List<GuideEvent>> {

    private final Context context;
    private final AccountApi api;
    private final Guide guide;
    private final GuideEventDao eventDao;
    private final EventConnectionDao connectionDao;

    public ScheduleConnectionsRequest(Context context, Guide guide){
        this.context = context;
        this.guide = guide;
        this.api = ApiUtil.newApi(context, AccountApi.class);

        // Connections live in the app-level database, while events come from the guide-specific
        // session looked up by guide id.
        this.connectionDao = new GuidebookDatabase(context).newAppSession().getEventConnectionDao();

        this.eventDao = Persistence.GUIDE_SESSION.get(Long.valueOf(guide.getGuideId())).getGuideEventDao();
    }

    /**
     * Stores one row per user id attending the event; a null list stores nothing for that event.
     */
    private void persistConnections(EventLimitedSync syncEvent) {
        List<String> connections = syncEvent.getConnectionsAttendingEvent();
        if (connections == null) {
            return;
        }

        List<EventConnection> persistedConnections = new ArrayList<>();
        for (String connection : connections) {
            EventConnection dbEventConnection = new EventConnection();
            dbEventConnection.setEventId(syncEvent.getId());
            dbEventConnection.setUserId(connection);
            persistedConnections.add(dbEventConnection);
        }

        // All rows for one event are written in a single transaction, replacing any rows with the
        // same key.
        connectionDao.insertOrReplaceInTx(persistedConnections);
    }

    private void persistResult(List<GuideEvent> events, List<EventLimitedSync> results) {
        // Clearing first means the table holds only connections from this response; results
        // skipped below leave no rows behind.
        connectionDao.deleteAll();

        for (final EventLimitedSync result : results) {
            final long eventId = result.getId();
            GuideEvent dbEvent = null;
            try {
                dbEvent = eventDao.load(eventId);
            } catch (SQLiteException exception) {
                // A failed load is reported and leaves dbEvent null, so that result is skipped
                // entirely.
                CrashlyticsUtil.sendDatabaseDebugReportForEvent(eventDao.getDatabase(), exception, guide.getGuideId(), eventId);
            }

            if (dbEvent != null) {
                syncDownValues(dbEvent, result);
                // This list is also the task result used by onPostExecute.
                events.add(dbEvent);
                persistConnections(result);
            }
        }

        if(!events.isEmpty()) {
            try {
                // While the guide is updating, event rows are not written, but the connection rows
                // saved above remain.
                if(!UpdateController.isGuideUpdating(guide.getProductIdentifier())) {
                    eventDao.updateInTx(events);
                }
            } catch (SQLiteException e) {
                CrashLogger.logException(e);
                e.printStackTrace();
            }
        }
    }

    private void syncDownValues(GuideEvent event, EventLimitedSync connections) {
        event.setMaxCapacity(connections.getMaxCapacity());
        event.setRegisteredAttendees(connections.getRegisteredUsers());
        event.setWaitlist(connections.isWaitlist());
    }

    @Override
    protected void onPostExecute() {
        List<GuideEvent> events = getResult();
        // A null result (network failure) or an empty list posts no refresh events.
        if (events == null || events.isEmpty()) {
            return;
        }

        new ScheduleFragment.Refresh().post();
        new SessionCardViewHelper.Refresh().post();

        for (GuideEvent guideEvent : events) {
            EventBus.getDefault().post(new CapacityRefreshEvent(guideEvent));
        }
    }

    @Override
    protected List<GuideEvent> execute() throws Cancelled {
        String guideId = String.valueOf(guide.getGuideId());

        ScheduleConnectionsResponse response;

        try {
            // The current session data is sent along with the guide id.
            response = api.getScheduleConnections(guideId, BaseSessionState.getInstance().getData());
        } catch (RetrofitError e) {
            e.printStackTrace();
            return null;
        }

        ArrayList<GuideEvent> events = new ArrayList<GuideEvent>();
        // A null response or null event list produces an empty result.
        if (response != null) {
            List<EventLimitedSync> results = response.getEvents();
            if (results != null) {
                persistResult(events, results);
            }
        }
        return events;
    }
}
