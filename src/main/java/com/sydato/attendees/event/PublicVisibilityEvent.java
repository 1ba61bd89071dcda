package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * Event bus marker about public visibility; it declares no fields.
 */
public class PublicVisibilityEvent extends Event {
}
