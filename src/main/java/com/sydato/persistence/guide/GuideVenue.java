/*
 * Plain data holder for one venue row: a name, a postal address split into street, city, state and
 * zipcode, and optional coordinates, tied to a guide by an Integer guideId. GuideVenueDao creates
 * and fills it column by column and stores every null field as NULL.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_venue".
 */
public class GuideVenue {

    private Long id;
    /**
     * Integer, unlike the Long id; GuideVenueDao binds it as a long and reads it back with getInt.
     */
    private Integer guideId;
    private String name;
    private String street;
    private String city;
    private String state;
    private String zipcode;
    /**
     * Single precision and nullable; GuideVenueDao writes them to REAL columns and reads them back
     * with getFloat, so a stored float returns unchanged.
     */
    private Float latitude;
    private Float longitude;

    public GuideVenue() {
    }

    /**
     * Parameter order follows the table's column order, which GuideVenueDao.readEntity relies on
     * when it calls this constructor; a new column must be added to both in the same place.
     */
    public GuideVenue(Long id, Integer guideId, String name, String street, String city, String state, String zipcode, Float latitude, Float longitude) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.street = street;
        this.city = city;
        this.state = state;
        this.zipcode = zipcode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public void setGuideId(Integer guideId) {
        this.guideId = guideId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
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
}
