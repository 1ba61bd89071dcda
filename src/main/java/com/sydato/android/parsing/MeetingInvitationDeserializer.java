/*
 * Turns one invitation JSON object into a MeetingInvitation, flattening the nested guest, guest
 * profile and meeting objects into the invitation's own fields. Each key is optional and an absent
 * key leaves its field unset; timestamps are stored as epoch milliseconds.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.util.DateUtil;

import java.lang.reflect.Type;
import java.util.Date;

public class MeetingInvitationDeserializer implements JsonDeserializer<MeetingInvitation> {

    public static final String ID = "id";
    public static final String MEETING = "meeting";
    /**
     * MEETING_ID and GUEST_ID share the key text of ID, but each is looked up in a different
     * object: the meeting, the guest and the invitation root.
     */
    public static final String MEETING_ID = "id";
    public static final String GUIDE_ID = "guide_id";
    public static final String GUEST = "guest";
    public static final String LAST_UPDATED = "last_updated";
    public static final String CREATED_AT = "created_at";
    public static final String STATUS = "status";

    public static final String GUEST_ID = "id";
    /**
     * Read as a string, unlike the numeric guest id.
     */
    public static final String GUEST_ID_LEGACY = "guideuser_userId";
    public static final String GUEST_FIRST_NAME = "first_name";
    public static final String GUEST_LAST_NAME = "last_name";
    public static final String GUEST_AVATAR = "avatar";
    public static final String PROFILE = "app_profile";
    public static final String GUEST_POSITION = "position";
    public static final String GUEST_COMPANY = "company";

    @Override
    public MeetingInvitation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        MeetingInvitation invitation = new MeetingInvitation();

        // The invitation id is read as a long, while the guest and meeting ids are read as ints.
        if (jsonObject.has(ID)) invitation.setId(jsonObject.get(ID).getAsLong());

        if (jsonObject.has(STATUS)) invitation.setStatus(jsonObject.get(STATUS).getAsString());

        // A timestamp that DateUtil cannot parse comes back null and is skipped, leaving the field
        // unset rather than failing the whole invitation.
        if (jsonObject.has(LAST_UPDATED)) {
            Date lastUpdatedDate = DateUtil.iso8601WithT_ToDate(jsonObject.get(LAST_UPDATED).getAsString());
            if (lastUpdatedDate != null) invitation.setLastUpdated(lastUpdatedDate.getTime());
        }

        if (jsonObject.has(CREATED_AT)) {
            Date createdAtDate = DateUtil.iso8601WithT_ToDate(jsonObject.get(CREATED_AT).getAsString());
            if (createdAtDate != null) invitation.setCreatedAt(createdAtDate.getTime());
        }

        if (jsonObject.has(GUEST)) {
            // getAsJsonObject casts, so a guest value that is JSON null or not an object throws
            // ClassCastException here.
            JsonObject guestObject = jsonObject.getAsJsonObject(GUEST);
            if (guestObject.has(GUEST_ID)) invitation.setGuestId(guestObject.get(GUEST_ID).getAsInt());
            if (guestObject.has(GUEST_ID_LEGACY)) invitation.setGuestIdLegacy(guestObject.get(GUEST_ID_LEGACY).getAsString());
            if (guestObject.has(GUEST_FIRST_NAME)) invitation.setGuestFirstName(guestObject.get(GUEST_FIRST_NAME).getAsString());
            if (guestObject.has(GUEST_LAST_NAME)) invitation.setGuestLastName(guestObject.get(GUEST_LAST_NAME).getAsString());
            // Only the avatar and the profile are tested for JSON null; the other guest fields
            // assume plain values.
            if (guestObject.has(GUEST_AVATAR) && !guestObject.get(GUEST_AVATAR).isJsonNull()) invitation.setGuestAvatarUrl(guestObject.get(GUEST_AVATAR).getAsString());
            // Position and company sit one level deeper, under the guest's profile object.
            if (guestObject.has(PROFILE) && !guestObject.get(PROFILE).isJsonNull()) {
                JsonObject profileObject = guestObject.getAsJsonObject(PROFILE);
                if (profileObject.has(GUEST_POSITION)) invitation.setGuestPosition(profileObject.get(GUEST_POSITION).getAsString());
                if (profileObject.has(GUEST_COMPANY)) invitation.setGuestCompany(profileObject.get(GUEST_COMPANY).getAsString());
            }
        }

        // Only the meeting's id and guide id are kept; the rest of the meeting object is ignored.
        if (jsonObject.has(MEETING)) {
            JsonObject meetingObject = jsonObject.getAsJsonObject(MEETING);
            if (meetingObject.has(MEETING_ID)) invitation.setMeetingId(meetingObject.get(MEETING_ID).getAsInt());
            if (meetingObject.has(GUIDE_ID)) invitation.setGuideId(meetingObject.get(GUIDE_ID).getAsInt());
        }

        return invitation;
    }
}
