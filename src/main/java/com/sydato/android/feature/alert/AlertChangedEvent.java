package com.sydato.android.feature.alert;

import com.sydato.util.eventbus.Event;

/**
 * Event published when the user's unread alerts have changed.
 */
public class AlertChangedEvent extends Event {
}
