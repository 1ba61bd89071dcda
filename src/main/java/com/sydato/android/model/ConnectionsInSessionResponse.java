/*
 * Server response carrying the connections in a session; getConnectionsInSession returns whatever
 * setConnections stored, null until then.
 */
package com.sydato.android.model;

import com.sydato.models.ServerResponseImpl;

import java.util.List;

public class ConnectionsInSessionResponse extends ServerResponseImpl {
    private List<ConnectionInSession> connections;

    public List<ConnectionInSession> getConnectionsInSession() {
        return connections;
    }

    public void setConnections(List<ConnectionInSession> connections) {
        this.connections = connections;
    }
}
