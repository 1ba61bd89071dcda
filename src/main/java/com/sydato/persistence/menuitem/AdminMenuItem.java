/*
 * Builds the fixed "Admin Tools" menu entry for a guide, with id 0, parent 0, rank -1 and an admin
 * URL carrying the guide id.
 */
package com.sydato.persistence.menuitem;

import com.sydato.persistence.guide.GuideMenuItem;

public class AdminMenuItem extends GuideMenuItem {

    public AdminMenuItem(int guideId) {
        setId(0L);
        setParentId(0);
        setGuideId(guideId);
        setName("Admin Tools");
        setPurpose("Guide admin tools");
        setRank(-1);

        String adminUrl = String.format("gb://guide/%d/admin", guideId);
        setUrl(adminUrl);
    }

}
