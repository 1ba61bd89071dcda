package com.sydato.android.spaces;

import com.sydato.util.eventbus.Event;

/**
 * Asks the screen showing the space drawer to close it.
 */
public class SpaceDrawerCloseEvent extends Event {
}
