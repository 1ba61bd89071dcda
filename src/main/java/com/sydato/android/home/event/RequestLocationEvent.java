package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Event published when the user asks to share their location to see nearby guides.
 */
public class RequestLocationEvent extends Event {
}
