package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Registers the current user as an attendee of a guide.
 */
public class RegisterUserBody {
    @SerializedName("guide_id") int guideId;

    public RegisterUserBody(Guide guide) {
        // Only the guide's id is sent, as guide_id.
        this.guideId = guide.getGuideId();
    }
}
