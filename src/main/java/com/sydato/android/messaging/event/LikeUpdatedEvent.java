package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * Event sent when a call to like/unlike an activity is completed
 */
public class LikeUpdatedEvent extends Event {
}
