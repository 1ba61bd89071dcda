/*
 * Immutable result of parsing a space URI: a space UID and a home page name, either of which can
 * be null.
 */
package com.sydato.android.controller.urilauncher;

import androidx.annotation.Nullable;

public class SpaceUri {

    public final String spaceUid;
    @Nullable
    public final String homePage;

    public SpaceUri(String spaceUid, @Nullable String homePage) {
        this.spaceUid = spaceUid;
        this.homePage = homePage;
    }

    /**
     * A null UID means the URI named no space, so SpaceUriLauncher opens home in the current
     * space.
     */
    public boolean hasSpaceUid() {
        return spaceUid != null;
    }

    @Nullable
    public String getHomePage() {
        return homePage;
    }

    public String getSpaceUid() {
        return spaceUid;
    }
}
