/*
 * Event subclass with no fields; receivers get no details beyond its type.
 */
package com.sydato.persistence.spaces.events;

import com.sydato.util.eventbus.Event;

public class SpacesUpdatedEvent extends Event {
}
