/*
 * Holds one row of the guidebook_tour table: a tour's texts, a GPS flag and two menu item
 * references, all nullable, plus one query on data outside the row. isTourStarted reads
 * Persistence.TOUR_PREFERENCES rather than the database, keyed by the given product identifier and
 * this tour's id. Its answer can therefore change while the entity itself stays the same.
 */
package com.sydato.persistence.guide;

import com.sydato.persistence.Persistence;

/**
 * Entity mapped to table "guidebook_tour".
 */
public class GuideTour {

    private Long id;
    private Integer guideId;
    private String name;
    private String description;
    private String cover;
    private String headline;
    private String headlineDescription;
    private String concludingMessage;
    /**
     * Boolean rather than boolean, so a missing value can stay null. It is stored as a NULL
     * column, separate from false.
     */
    private Boolean gpsDisabled;
    /**
     * The two references are separate columns, so a tour holds at most two of them. Each may be
     * null on its own.
     */
    private Integer conclusionActionMenuItemId1;
    private Integer conclusionActionMenuItemId2;

    public GuideTour() {
    }

    /**
     * Arguments follow the column order that GuideTourDao.readEntity relies on. Six of them are
     * Strings, so swapping two still compiles and stores text in the wrong fields.
     */
    public GuideTour(Long id, Integer guideId, String name, String description, String cover, String headline, String headlineDescription, String concludingMessage, Boolean gpsDisabled, Integer conclusionActionMenuItemId1, Integer conclusionActionMenuItemId2) {
        this.id = id;
        this.guideId = guideId;
        this.name = name;
        this.description = description;
        this.cover = cover;
        this.headline = headline;
        this.headlineDescription = headlineDescription;
        this.concludingMessage = concludingMessage;
        this.gpsDisabled = gpsDisabled;
        this.conclusionActionMenuItemId1 = conclusionActionMenuItemId1;
        this.conclusionActionMenuItemId2 = conclusionActionMenuItemId2;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getHeadlineDescription() {
        return headlineDescription;
    }

    public void setHeadlineDescription(String headlineDescription) {
        this.headlineDescription = headlineDescription;
    }

    public String getConcludingMessage() {
        return concludingMessage;
    }

    public void setConcludingMessage(String concludingMessage) {
        this.concludingMessage = concludingMessage;
    }

    public Boolean getGpsDisabled() {
        return gpsDisabled;
    }

    public void setGpsDisabled(Boolean gpsDisabled) {
        this.gpsDisabled = gpsDisabled;
    }

    public Integer getConclusionActionMenuItemId1() {
        return conclusionActionMenuItemId1;
    }

    public void setConclusionActionMenuItemId1(Integer conclusionActionMenuItemId1) {
        this.conclusionActionMenuItemId1 = conclusionActionMenuItemId1;
    }

    public Integer getConclusionActionMenuItemId2() {
        return conclusionActionMenuItemId2;
    }

    public void setConclusionActionMenuItemId2(Integer conclusionActionMenuItemId2) {
        this.conclusionActionMenuItemId2 = conclusionActionMenuItemId2;
    }

    /** True once the user began this tour in the guide with the given product identifier. */
    public boolean isTourStarted(String productIdentifier) {
        // Looks up the preferences on every call, and nothing is cached in the entity. A tour that
        // has not been inserted passes a null id.
        return Persistence.TOUR_PREFERENCES.get().isTourStarted(productIdentifier, id);
    }
}
