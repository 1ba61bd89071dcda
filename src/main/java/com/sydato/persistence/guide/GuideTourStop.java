/*
 * Plain data holder for one stop of a tour, created and filled by GuideTourStopDao column by
 * column, with one helper that turns the stop's rank into a count of stops already passed.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_tourstop".
 */
public class GuideTourStop {

    private Long id;
    private Long tourId;
    private String name;
    private String description;
    private Float latitude;
    private Float longitude;
    /**
     * Nullable; getReachedStopPosition treats a missing rank as -1.
     */
    private Integer rank;

    public GuideTourStop() {
    }

    /**
     * Argument order matches the column order GuideTourStopDao.readEntity passes values in, so a
     * new column has to be added to both together.
     */
    public GuideTourStop(Long id, Long tourId, String name, String description, Float latitude, Float longitude, Integer rank) {
        this.id = id;
        this.tourId = tourId;
        this.name = name;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rank = rank;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTourId() {
        return tourId;
    }

    public void setTourId(Long tourId) {
        this.tourId = tourId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /** How many stops are behind: those before this one while walking to it, and this one too once arrived. */
    public int getReachedStopPosition(boolean enrouteToStop) {
        // A null rank counts as -1, giving -1 while en route and 0 once arrived.
        int position = rank == null ? -1 : rank;
        // Example: rank 2 gives 2 while walking to the stop and 3 once it is reached, so rank acts
        // as the 0-based position of the stop.
        return enrouteToStop ? position : position + 1;
    }
}
