/*
 * Holds the common descriptive fields of a guide item, such as name, label, type, location and
 * snippet, and exposes them through getters. Most fields are package-private, so subclasses in
 * this package, such as POI, fill them in directly; only mapRef, section and snippet have setters.
 */
package com.sydato.android.model;

public class GBObject {
    boolean allowRating;
    String catTrack;
    String idString;
    String label;

    public String locationId;
    String location;
    String mapRef;
    String name;

    private String section;
    String snippet;
    /**
     * Starts false; POI sets it to true only when it has a non-empty name.
     */
    public boolean title = false;
    String type;
    public String locType;

    public boolean allowRating() {
        return this.allowRating;
    }

    public String getCatTrack() {
        return this.catTrack;
    }

    public String getIdString() {
        return this.idString;
    }

    public String getLabel() {
        return this.label;
    }

    public String getLocation() {
        return this.location;
    }

    public String getMapRef() {
        return this.mapRef;
    }

    public String getName() {
        return this.name;
    }

    public String getSection() {
        return this.section;
    }

    public String getSnippet() {
        return this.snippet;
    }

    public String getType() {
        return this.type;
    }

    public void setMapRef(final String mapRef) {
        this.mapRef = mapRef;
    }

    public void setSection(final String section) {
        this.section = section;
    }

    public void setSnippet(final String snippet) {
        this.snippet = snippet;
    }

    public GBObject() {
    }
}
