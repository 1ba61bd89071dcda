/*
 * A marker event with no data; subscribers act on its type alone.
 */
package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

public class TwitterLoggedOut extends Event {
}
