/*
 * Unchecked exception whose message names the uid of the missing space.
 */
package com.sydato.persistence.spaces;

public class SpaceNotFoundException extends RuntimeException {
    public SpaceNotFoundException(String spaceUid) {
        super("Space with uid: " + spaceUid + " does not exist!");
    }
}
