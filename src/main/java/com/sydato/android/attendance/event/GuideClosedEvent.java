package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/**
 * Event published when an open guide is closed because its access was revoked.
 */
public class GuideClosedEvent extends Event {
}
