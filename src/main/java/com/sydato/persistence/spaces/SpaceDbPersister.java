/*
 * Database contract for space records keyed by uid: add, delete, fetch, list and existence checks.
 */
package com.sydato.persistence.spaces;

import com.sydato.persistence.Space;

import java.util.List;

public interface SpaceDbPersister {
    void addSpace(Space space);

    void deleteSpace(String uid);

    Space getSpace(String uid);

    List<Space> getSpaces();

    boolean spaceExists(String uid);
}
