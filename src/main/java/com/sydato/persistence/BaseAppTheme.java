package com.sydato.persistence;

import com.sydato.chameleon.Theme;
import com.sydato.models.ThemeColor;

/**
 * A space's theme as stored with the space: its colours by {@link ThemeColor} and its identity.
 */
public class BaseAppTheme extends Theme<ThemeColor> {

    /**
     * Only identity and timestamps live here; the colours come from Theme. createdAt and
     * lastUpdated are kept as strings and are never parsed in this class.
     */
    private int id;
    private String createdAt;
    private String lastUpdated;
    private String uuid;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
