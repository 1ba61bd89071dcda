package com.sydato.attendees.event;

/**
 * Event sent when clients should be notified about an updated ConnectInvitation.
 */
public class EventConnectInvitationUpdated {

}
