package com.sydato.attendees;

import com.sydato.util.eventbus.Event;

/**
 * The attendee lists started loading.
 */
public class AttendeesLoadStartedEvent extends Event {
}
