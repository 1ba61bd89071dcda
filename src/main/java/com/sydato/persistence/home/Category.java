/*
 * Read-only holder that Gson fills from the id, name, icon and tintable JSON keys; absent keys
 * leave id at 0, tintable false and the strings null.
 */
package com.sydato.persistence.home;

import com.google.gson.annotations.SerializedName;

/**
 * A category of guides on the home screen of a space.
 */
public class Category {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    @SerializedName("tintable")
    private boolean tintable;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isTintable() {
        return tintable;
    }
}
