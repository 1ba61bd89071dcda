package com.sydato.android.model;

/**
 * One entry of a guide object's quick info (a JSON array in the guide database): a title, its
 * content and the bundle image used as its icon.
 */
public class QuickInfoItem {
    /**
     * Getters only: each field stays null until something sets it directly.
     */
    private String title;
    private String content;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }
}
