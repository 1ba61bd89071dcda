package com.sydato.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * A named analytics event with its properties; built by TrackerEventBuilder, properties may be
 * added later (e.g. a duration when a queued event is dequeued).
 */
public class TrackerEvent {

    private final String eventName;
    private final Map<String, Object> properties;

    /**
     * The map is copied, so later changes to the builder's map don't reach this event.
     */
    TrackerEvent(String eventName, Map<String, Object> properties) {
        this.eventName = eventName;
        this.properties = new HashMap<>(properties);
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * This returns the live map, so changes to it change the event.
     */
    public Map<String, Object> getProperties() {
        return properties;
    }

    /** The property's value as text, or null when it is not set. */
    public String getProperty(String name) {
        // A Long 42 becomes "42". A property explicitly set to null also yields null.
        Object value = properties.get(name);
        return value != null ? String.valueOf(value) : null;
    }

    /**
     * Returns this event, so calls can be chained. The same name overwrites its earlier value.
     */
    public TrackerEvent addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }
}
