/*
 * Serializable Gson model of one invitation: a numeric id, the inviter and invitee attendees, and
 * the guide it was made in. The class has no setters or public constructor, so deserialization
 * fills its fields.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A connection invitation from one attendee to another, made in a guide.
 */
public class Invitation implements Serializable {

    @SerializedName("id")
    private long id;

    @SerializedName("inviter")
    private Attendee inviter;

    @SerializedName("invitee")
    private Attendee invitee;

    @SerializedName("guide")
    private ConnectionGuide connectionGuide;

    public long getId() {
        return id;
    }

    public Attendee getInviter() {
        return inviter;
    }

    public Attendee getInvitee() {
        return invitee;
    }

    public ConnectionGuide getConnectionGuide() {
        return connectionGuide;
    }
}
