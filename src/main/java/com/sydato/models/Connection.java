/*
 * Links two attendees and the guide through which they connected, as Gson reads it from JSON, with
 * a flag for whether the link was suggested.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

import java.io.Serializable;

public class Connection implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("guide")
    private ConnectionGuide connectionGuide;

    @SerializedName("user1")
    private Attendee user1;

    @SerializedName("user2")
    private Attendee user2;

    @SerializedName("was_suggested")
    private boolean wasSuggested;

    /**
     * Equal when the id, both users and the guide all match; wasSuggested is ignored. user1 is
     * matched only against user1, and user2 only against user2.
     */
    public boolean equals(Object object) {
        if ((object == null) || (!Connection.class.isAssignableFrom(object.getClass()))) {
            return false;
        } else {
            Connection connection = (Connection) object;
            return (ComparisonUtil.equals(getId(), connection.getId())) &&
                    (ComparisonUtil.equals(getUser1(), connection.getUser1())) &&
                    (ComparisonUtil.equals(getUser2(), connection.getUser2())) &&
                    (ComparisonUtil.equals(getConnectionGuide(), connection.getConnectionGuide()));
        }
    }

    public ConnectionGuide getConnectionGuide() {
        return connectionGuide;
    }

    public long getId() {
        return id;
    }

    public Attendee getUser1() {
        return user1;
    }

    public Attendee getUser2() {
        return user2;
    }

    public boolean getWasSuggested() {
        return wasSuggested;
    }

    public void setConnectionGuide(ConnectionGuide connectionGuide) {
        this.connectionGuide = connectionGuide;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUser1(Attendee user1) {
        this.user1 = user1;
    }

    public void setUser2(Attendee user2) {
        this.user2 = user2;
    }

    public void setWasSuggested(boolean wasSuggested) {
        this.wasSuggested = wasSuggested;
    }

}
