/*
 * Subclass of GuideSaveEvent that passes program_guid straight to its constructor.
 */
package com.sydato.android.messaging.event;

import com.sydato.persistence.events.GuideSaveEvent;

public class GuideScrollTo extends GuideSaveEvent {
    public GuideScrollTo(String program_guid) {
        super(program_guid);
    }
}
