package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Event published when the title view is set and has a valid layout.
 */
public class ContainerTitleViewSetEvent extends Event {
}
