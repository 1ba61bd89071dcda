package com.sydato.android.home.event;

import com.sydato.util.eventbus.Event;

/**
 * Event to be sent when spaces drawer is opening.
 */
public class SpaceDrawerOpenEvent extends Event {
}
