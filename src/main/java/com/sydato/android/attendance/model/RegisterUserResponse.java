package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

/**
 * The current user's attendee record in a guide; privacyConsent is null until the user answered the guide's
 * privacy prompt.
 */
public class RegisterUserResponse {
    /**
     * Fields missing from the response keep Gson's defaults: 0, false or null.
     */
    @SerializedName("attendee_id") public long attendeeId;
    @SerializedName("import_id") public String importId;
    @SerializedName("qr_badge") public String qrBadge;
    /**
     * Boxed, so a missing or null value stays null instead of becoming false.
     */
    @SerializedName("privacy_consent") public Boolean privacyConsent;
    @SerializedName("guide_privacy_prompt") public boolean guidePrivacyPrompt;
}
