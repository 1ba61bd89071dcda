/*
 * Delivers a batch of twitter4j statuses together with the Paging used and the filter string that
 * produced them. The filter is private, so subscribers test it through matches; the stored filter
 * must be non-null.
 */
package com.sydato.android.messaging.event;

import com.sydato.android.network.Paging;
import com.sydato.util.eventbus.Event;

import java.util.List;

import twitter4j.Status;

/**
 * Event sent when batch of tweets have been received
 */
public class StatusesReceived extends Event {
    private final String filter;
    public final List<Status> statuses;
    public final Paging paging;

    public StatusesReceived(String filter, List<Status> statuses, Paging paging) {
        super();
        this.filter = filter;
        this.statuses = statuses;
        this.paging = paging;
    }

    /**
     * Exact, case-sensitive comparison: a stored "home" matches "home" but not "Home", and a null
     * argument gives false.
     */
    public boolean matches(String filter) {
        return this.filter.equals(filter);
    }
}
