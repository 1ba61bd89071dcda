/*
 * Serializable Gson model of a guide's id and name. equals and hashCode both use the two fields
 * and treat null safely, so they stay consistent with each other.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The guide a connection or invitation was made in.
 */
public class ConnectionGuide implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConnectionGuide)) {
            return false;
        }
        ConnectionGuide other = (ConnectionGuide) o;
        // Two guides are equal only when both id and name match, with two nulls counting as a
        // match. Because of instanceof, a subclass instance can equal a base instance.
        return (id != null ? id.equals(other.id) : other.id == null)
                && (name != null ? name.equals(other.name) : other.name == null);
    }

    @Override
    public int hashCode() {
        return 31 * (id != null ? id.hashCode() : 0) + (name != null ? name.hashCode() : 0);
    }
}
