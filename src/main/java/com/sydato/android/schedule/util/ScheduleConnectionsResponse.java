/*
 * Response body for the schedule connections call, carrying the list of per-event capacity and
 * connection records that the request task persists.
 */
package com.sydato.android.schedule.util;

import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.models.ServerResponseImpl;

import java.util.List;

public class ScheduleConnectionsResponse extends ServerResponseImpl {

    private List<EventLimitedSync> events;

    public List<EventLimitedSync> getEvents() {
        return events;
    }

    public void setEvents(List<EventLimitedSync> events) {
        this.events = events;
    }
}
