/*
 * A mutable bean holding a place's name, its latitude and longitude, and its address both as
 * separate parts and as one whole string. It has no constructor or logic, so each string stays
 * null and each coordinate 0.0 until its setter runs.
 */
package com.sydato.android.model;

/**
 * A free-form location (name, coordinates and address) of an ad-hoc schedule item.
 */
public class Location {
    private String name;
    /**
     * The coordinates are plain doubles with no range check. An unset coordinate is 0.0, which
     * can't be told apart from a real 0.
     */
    private double latitude;
    private double longitude;
    private String street;
    private String city;
    private String state;
    private String zipcode;
    private String country;
    /**
     * Kept apart from the street, city, state, zipcode and country fields; no setter derives one
     * from the others.
     */
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
