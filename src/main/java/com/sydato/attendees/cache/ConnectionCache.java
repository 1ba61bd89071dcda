/*
 * Keeps connections in a general cache whose name joins "connections" with the guide uid, and
 * turns stored connections into users through a ConnectionUserFactory. Entries are keyed by the
 * connection's guide id and the connected user's legacy id, while removal searches the stored list
 * by connection id.
 */
package com.sydato.attendees.cache;

import android.content.Context;

import com.sydato.attendees.util.ConnectionUserFactory;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.persistence.cache.GeneralCache;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionCache extends GeneralCache<Connection> {
    private static final String DB_NAME = "connections";

    private final ConnectionUserFactory connectionUserFactory = new ConnectionUserFactory();

    public ConnectionCache(Context context, String guideUid) {
        // Guide uid "abc" gives the cache name "connections:abc", so each guide's connections are
        // stored separately.
        super(context, String.format("%s:%s", DB_NAME, guideUid));
    }

    public List<User> getConnectionUsers() {

        List<Connection> connections = readAll();
        // Returns null, not an empty list, when nothing is cached.
        if (connections == null || connections.isEmpty()) return null;

        List<User> connectionUsers = new ArrayList<>();

        for (Connection connection : connections) {
            // Null entries are skipped, so the result can be shorter than the stored list.
            if (connection != null)
                connectionUsers.add(connectionUserFactory.getConnectionUser(connection));
        }

        return connectionUsers;

    }

    public List<Connection> getConnections() {
        return readAll();
    }




    @Override
    protected String generateKey(Connection connection) {

        // Guide id 7 and legacy user id 42 give the key "7:42"; a missing guide or user puts the
        // literal text "null" in its place.
        return String.format("%s:%s",
                connection.getConnectionGuide() != null ? connection.getConnectionGuide().getId() : "null",
                connectionUserFactory.getConnectionUser(connection) != null ? connectionUserFactory.getConnectionUser(connection).getLegacyUserId() : "null");
    }

    public boolean removeConnection(long connectionId) {
        List<Connection> connections = getConnections();
        if(connections == null || connections.isEmpty()) return false;
        for(Connection connection: connections) {
            // Scans the list in order and deletes the first entry whose id matches, returning
            // delete's result; if nothing matches, the method returns false.
            if(connection != null && connection.getId() == connectionId) return delete(connection);
        }

        return false;
    }


}
