/*
 * Callback pair: one method receives an old and a new space, the other a single space.
 */
package com.sydato.persistence.spaces.update;

import com.sydato.persistence.Space;

public interface SpaceUpdateListener {
    void onSpaceUpdated(Space oldSpace, Space newSpace);
    void onSpaceNotUpdated(Space space);
}
