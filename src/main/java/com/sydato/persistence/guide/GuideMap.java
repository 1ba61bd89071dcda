/*
 * Holds one row of the guidebook_map table: an id, a name, a type string, an integer rank and an
 * image string. GuideMapDao fills it through the five-argument constructor or the setters, in that
 * order of fields. Identity for equals and hashCode rests on the id alone, so two objects holding
 * the same id compare equal whatever their other fields contain.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_map".
 */
public class GuideMap {

    private Long id;
    private String name;
    private String mapType;
    private Integer rank;
    private String image;

    public GuideMap() {
    }

    public GuideMap(Long id, String name, String mapType, Integer rank, String image) {
        this.id = id;
        this.name = name;
        this.mapType = mapType;
        this.rank = rank;
        this.image = image;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** Maps are the same when their ids are (the map dropdown finds its items by this). */
    @Override
    public boolean equals(Object o) {
        // A map whose id is null equals no object, because the id check fails before any
        // comparison.
        return o instanceof GuideMap && id != null && id.equals(((GuideMap) o).id);
    }

    @Override
    public int hashCode() {
        // Hashing only the id keeps hashCode consistent with equals, since equal maps share one
        // non-null id; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
