/*
 * Contract for remembering the current space uid and for naming the default one.
 */
package com.sydato.persistence.spaces;

import com.sydato.persistence.Space;

public interface CurrentSpacePersister {
    String getCurrentSpaceUid();

    String getDefaultSpaceUid();

    void setCurrentSpace(Space space);
}
