package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/**
 * Event published when the stored guide access of the current user has changed.
 */
public class GuideAccessUpdatedEvent extends Event {
}
