package com.sydato.android.feature.user.profile.misc;

import com.sydato.util.eventbus.Event;

/**
 * The user's alerts (notification centre) changed: their unread counts are shown anew.
 */
public class EventNotificationUpdate extends Event {
}
