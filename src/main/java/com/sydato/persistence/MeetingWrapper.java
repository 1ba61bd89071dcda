package com.sydato.persistence;

import java.util.List;

/**
 * A meeting as the server sends it inside an ad hoc schedule item: its id, its organizer and the
 * invitations sent for it.
 */
public class MeetingWrapper {

    /**
     * meetingId is a primitive, so a meeting sent without an id reads as 0. meetingOrganizer and
     * invitations stay null when they were never set.
     */
    private int meetingId;
    private MeetingOrganizer meetingOrganizer;
    private List<MeetingInvitation> invitations;

    public int getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public MeetingOrganizer getMeetingOrganizer() {
        return meetingOrganizer;
    }

    public void setMeetingOrganizer(MeetingOrganizer meetingOrganizer) {
        this.meetingOrganizer = meetingOrganizer;
    }

    public List<MeetingInvitation> getInvitations() {
        return invitations;
    }

    public void setInvitations(List<MeetingInvitation> invitations) {
        this.invitations = invitations;
    }
}
