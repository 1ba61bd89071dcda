package com.sydato.attendees.event;

/**
 * Marks that loading has finished, optionally tagged with an id kept by LoadingEvent.
 */
public class LoadingFinished extends LoadingEvent {
    public LoadingFinished() {
        super();
    }

    public LoadingFinished(String id) {
        super(id);
    }
}
