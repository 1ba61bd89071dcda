package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Event to send upon options item selected
 */

public class MenuEvent extends Event {

}
