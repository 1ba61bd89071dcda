package com.sydato.attendees.suggestedconnections;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Attendee;

import java.io.Serializable;

/**
 * An attendee of the guide the server suggests the user connects with.
 */
public class SuggestedConnection implements Serializable {

    @SerializedName("id")
    private long id;

    /**
     * May be absent; the cache then keys the suggestion by its id instead.
     */
    @SerializedName("user")
    private Attendee user;

    public long getId() {
        return id;
    }

    public Attendee getUser() {
        return user;
    }
}
