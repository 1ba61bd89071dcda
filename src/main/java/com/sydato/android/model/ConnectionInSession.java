package com.sydato.android.model;

/**
 * One of the connections attending a session, as listed by the event-connections endpoint.
 */
public class ConnectionInSession {
}
