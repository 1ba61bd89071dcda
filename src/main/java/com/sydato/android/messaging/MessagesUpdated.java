/*
 * Declares no fields of its own; its type alone is the signal.
 */
package com.sydato.android.messaging;

import com.sydato.util.eventbus.Event;

public class MessagesUpdated extends Event {
}
