package com.sydato.attendees.event;

import com.sydato.util.eventbus.Event;

/**
 * The profile banner was answered (later or update now): it goes away.
 */
public class AttendeeAlertBannerClicked extends Event {
}
