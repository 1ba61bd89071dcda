/*
 * Holds one row of the guidebook_sponsor table: a Long id, the guide id it belongs to and an
 * integer weight, all nullable. It keeps no DAO session, and its DAO has no attach step.
 */
package com.sydato.persistence.guide;

/**
 * Entity mapped to table "guidebook_sponsor".
 */
public class GuideSponsor {

    private Long id;
    private Integer guideId;
    private Integer weight;

    public GuideSponsor() {
    }

    public GuideSponsor(Long id, Integer guideId, Integer weight) {
        this.id = id;
        this.guideId = guideId;
        this.weight = weight;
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

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
