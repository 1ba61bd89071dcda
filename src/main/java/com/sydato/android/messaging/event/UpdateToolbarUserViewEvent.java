package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

/**
 * The signed-in user shown in a toolbar changed; screens re-tint their toolbar's avatar.
 */
public class UpdateToolbarUserViewEvent extends Event {
}
