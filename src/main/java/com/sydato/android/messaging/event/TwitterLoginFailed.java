/*
 * An empty event subclass; posting it signals by its type only.
 */
package com.sydato.android.messaging.event;

import com.sydato.util.eventbus.Event;

public class TwitterLoginFailed extends Event {
}
