/*
 * Read-only view of the values needed to send a connection request.
 */
package com.sydato.android.model;

public interface CreateConnectionRequestData {
    String getConnectionId();
    String getCardIdString();
    String getGreeting();
    Integer getGuideId();
    long getModified();
}
