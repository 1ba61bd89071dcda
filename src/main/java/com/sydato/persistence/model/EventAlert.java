/*
 * Read-only view of an alert's product identifier, event title and id.
 */
package com.sydato.persistence.model;

public interface EventAlert {
    String getProductIdentifier();

    String getEventTitle();

    Long getId();
}
