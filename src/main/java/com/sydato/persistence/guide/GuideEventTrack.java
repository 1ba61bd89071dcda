/*
 * Holds one row of the guidebook_event_scheduleTrack table, linking an event id to a track id.
 * GuideEventTrackDao builds it with the three-argument constructor when reading, and calls the
 * setters to refresh it or to store the id assigned on insert. All fields are boxed Longs so a SQL
 * NULL stays null.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_event_scheduleTrack".
 */
public class GuideEventTrack {

    private Long id;
    private Long eventId;
    private Long trackId;

    public GuideEventTrack() {
    }

    public GuideEventTrack(Long id, Long eventId, Long trackId) {
        this.id = id;
        this.eventId = eventId;
        this.trackId = trackId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }
}
