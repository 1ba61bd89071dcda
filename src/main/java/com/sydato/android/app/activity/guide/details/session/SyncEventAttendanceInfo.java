/*
 * Provides a background task that fetches a session's current capacity, registered count and
 * waitlist flag from the account API. It copies them onto the given event, saves the event through
 * its guide's DAO, and posts it on the default EventBus so listening views refresh. When the API
 * returns null, the event is left unchanged and nothing is posted. Subclasses supply only the
 * listener callback.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.network.AccountApi;
import com.sydato.android.thread.Task;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.rest.ApiUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class SyncEventAttendanceInfo<LISTENER> implements Task<LISTENER, Void> {

    private final AccountApi api;
    protected final GuideEvent event;
    private final long guideId;

    public SyncEventAttendanceInfo(Context context, GuideEvent event) {
        this.api = ApiUtil.newApi(context, AccountApi.class);
        this.event = event;
        // The guide id is read once here, so the task always saves into the session database of
        // the guide the event belonged to at construction.
        this.guideId = event.getGuideId().intValue();
    }

    @Override
    public final void action(LISTENER listener, Void nothing) {
        // The unused Void result is dropped, and subclasses implement the one-argument form
        // instead.
        action(listener);
    }

    @Override
    public Void task() {
        EventLimitedSync eventAttendee = api.getEventStatus(String.valueOf(event.getId()));

        if (eventAttendee != null) {
            event.setMaxCapacity(eventAttendee.getMaxCapacity());
            event.setRegisteredAttendees(eventAttendee.getRegisteredUsers());
            event.setWaitlist(eventAttendee.isWaitlist());

            // The event is saved before it is posted, so listeners reading the database see the
            // new values.
            Persistence.GUIDE_SESSION.get(guideId).getGuideEventDao().updateInTx(event);

            EventBus.getDefault().post(event);
        }
        return null;
    }

    protected abstract void action(LISTENER listener);
}
