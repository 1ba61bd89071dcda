/*
 * Reads a meeting JSON object into a MeetingWrapper that holds the meeting id, an organizer built
 * from the owner object, and the invitation list. AdHocScheduleItemSerializer calls it for an
 * item's meeting block. Invitations are decoded by MeetingInvitationUtil with the same Gson
 * context.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.schedule.adhoc.util.MeetingInvitationUtil;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MeetingOrganizer;
import com.sydato.persistence.MeetingWrapper;

import java.lang.reflect.Type;
import java.util.List;

public class MeetingWrapperDeserializer implements JsonDeserializer<MeetingWrapper> {

    //Meeting Wrapper
    public static final String MEETING_ID = "id";
    public static final String OWNER = "owner";
    /**
     * MEETING_ID and OWNER_ID both name the same key text, one at the top level and one inside
     * owner.
     */
    public static final String INVITATIONS = "invitations";

    //Owner
    public static final String OWNER_ID = "id";
    public static final String OWNER_ID_LEGACY = "guideuser_userId";
    public static final String OWNER_FIRST_NAME = "first_name";
    public static final String OWNER_LAST_NAME = "last_name";
    public static final String OWNER_AVATAR = "avatar";
    public static final String OWNER_PROFILE = "app_profile";
    public static final String OWNER_POSITION = "position";
    public static final String OWNER_COMPANY = "company";

    @Override
    public MeetingWrapper deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        MeetingWrapper wrapper = new MeetingWrapper();

        // The owner is read only inside this branch, so a meeting without an id never gets an
        // organizer, even when owner is present.
        if (jsonObject.has(MEETING_ID)) {
            wrapper.setMeetingId(jsonObject.get(MEETING_ID).getAsInt());

            if (jsonObject.has(OWNER) && jsonObject.get(OWNER).isJsonObject()) {
                MeetingOrganizer owner = new MeetingOrganizer();
                // Copies the meeting id onto the organizer, tying the organizer to this meeting
                // when it is saved.
                owner.setMeetingId(wrapper.getMeetingId());
                JsonObject ownerJson = jsonObject.get(OWNER).getAsJsonObject();
                if (ownerJson.has(OWNER_ID)) owner.setOrganizerId(ownerJson.get(OWNER_ID).getAsInt());
                if (ownerJson.has(OWNER_ID_LEGACY)) owner.setOrganizerIdLegacy(ownerJson.get(OWNER_ID_LEGACY).getAsString());
                if (ownerJson.has(OWNER_FIRST_NAME)) owner.setFirstName(ownerJson.get(OWNER_FIRST_NAME).getAsString());
                if (ownerJson.has(OWNER_LAST_NAME)) owner.setLastName(ownerJson.get(OWNER_LAST_NAME).getAsString());
                // The avatar may be JSON null and the profile may be any non-object value, and
                // both are guarded; the remaining owner fields assume plain values.
                if (ownerJson.has(OWNER_AVATAR) && !ownerJson.get(OWNER_AVATAR).isJsonNull()) owner.setAvatarUrl(ownerJson.get(OWNER_AVATAR).getAsString());
                if (ownerJson.has(OWNER_PROFILE) && ownerJson.get(OWNER_PROFILE).isJsonObject()) {
                    JsonObject profileObject = ownerJson.get(OWNER_PROFILE).getAsJsonObject();
                    if (profileObject.has(OWNER_POSITION)) owner.setPosition(profileObject.get(OWNER_POSITION).getAsString());
                    if (profileObject.has(OWNER_COMPANY)) owner.setCompany(profileObject.get(OWNER_COMPANY).getAsString());
                }
                wrapper.setMeetingOrganizer(owner);
            }
        }

        // Invitations are read whether or not an id was present; if the key is missing or is not
        // an array, the wrapper's invitation list is left at its default.
        if (jsonObject.has(INVITATIONS) && jsonObject.get(INVITATIONS) instanceof JsonArray) {
            JsonArray jsonArray = jsonObject.get(INVITATIONS).getAsJsonArray();
            List<MeetingInvitation> invitations = MeetingInvitationUtil.Companion.deserializeInvitationList(jsonArray, context);
            wrapper.setInvitations(invitations);
        }

        return wrapper;
    }
}
