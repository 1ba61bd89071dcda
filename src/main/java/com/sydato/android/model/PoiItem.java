/*
 * Immutable display summary of a point of interest: its id, name, label, snippet, thumbnail and
 * the canAddTodo flag.
 */
package com.sydato.android.model;

public class PoiItem {
    private final long poiId;
    private final boolean canAddTodo;
    private final String poiName;
    private final String poiLabel;
    private final String snippet;
    private final String poiThumbnail;

    public PoiItem(long poiId, String poiName, String poiLabel, String snippet, String poiThumbnail, boolean canAddTodo) {
        this.poiId = poiId;
        this.poiName = poiName;
        this.poiLabel = poiLabel;
        this.snippet = snippet;
        this.poiThumbnail = poiThumbnail;
        this.canAddTodo = canAddTodo;
    }

    public long getPoiId() {
        return poiId;
    }

    public String getPoiLabel() {
        return poiLabel;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getPoiThumbnail() {
        return poiThumbnail;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isCanAddTodo() {
        return canAddTodo;
    }

    @Override
    public String toString() {
        // Example: name Lobby and id 12 give "Lobby : 12"; a null name prints as null.
        return poiName + " : " + poiId;
    }

}
