package com.sydato.attendees;

import com.sydato.util.eventbus.Event;

/**
 * The attendee lists finished loading.
 */
public class AttendeesLoadedEvent extends Event {
}
