/*
 * Collects an event name and properties through chained calls and turns them into a TrackerEvent.
 * build copies the map into the event, so one builder can produce several events, and properties
 * added later do not reach events already built.
 */
package com.sydato.analytics;

import java.util.HashMap;
import java.util.Map;

public class TrackerEventBuilder {

    private String event;
    private final Map<String, Object> properties;

    public TrackerEventBuilder() {
        properties = new HashMap<>();
    }

    /** Starts from a copy of another event's properties. */
    public TrackerEventBuilder(Map<String, Object> properties) {
        this.properties = new HashMap<>(properties);
    }

    public TrackerEventBuilder setEvent(String event) {
        this.event = event;
        return this;
    }

    public TrackerEventBuilder addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public TrackerEvent build() {
        // The event name is null if setEvent was never called.
        return new TrackerEvent(event, properties);
    }
}
