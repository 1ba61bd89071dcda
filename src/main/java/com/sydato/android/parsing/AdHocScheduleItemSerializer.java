/*
 * Converts ad hoc schedule items between their JSON sync form and AdHocScheduleItem objects, and
 * deserializing also writes to the local database. deserialize reads each optional field, decodes
 * a Location from a JSON string through AdHocScheduleLocationSerializer and a meeting block
 * through MeetingWrapperDeserializer, then matches the item to a stored one by guide, client id
 * and user. A match lends its row id; otherwise the item is inserted. Guests are then replaced
 * from the meeting invitations unless the local copy was edited later. serialize writes only set
 * fields, encodes the location back to a JSON string and always writes hidden.
 */
package com.sydato.android.parsing;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.android.model.Location;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleItemUtil;
import com.sydato.android.schedule.adhoc.util.MeetingInvitationUtil;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Guest;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MeetingOrganizer;
import com.sydato.persistence.MeetingWrapper;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.DateUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class AdHocScheduleItemSerializer implements JsonDeserializer<AdHocScheduleItem>, JsonSerializer<AdHocScheduleItem> {

    public static final String ID = "id";
    public static final String GUIDE_ID = "guide";
    public static final String CLIENT_ID = "client_id";
    public static final String EDITED = "edited";
    public static final String RECEIVED = "received";
    public static final String PRODUCT_IDENTIFIER = "product_identifier";
    public static final String ALL_DAY = "all_day";
    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    public static final String USER = "user";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String EXTERNAL_LINK = "external_link";
    public static final String LOCATION = "location";
    public static final String REMINDER_MINUTES_BEFORE = "prior";
    public static final String HIDDEN = "hidden";
    public static final String MEETING = "meeting";
    public static final String GUESTS = "guests";

    /**
     * Shared by both directions, so start and end times parse and print in the same format.
     */
    DateTimeFormatter formatter = DateUtil.builderDateTimeFormat;

    @Override
    public AdHocScheduleItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        AdHocScheduleItem adHocScheduleItem = new AdHocScheduleItem();

        // default to 0 unless a received time is present
        adHocScheduleItem.setReceived(0L);

        // id is read without a has() check, so input lacking it fails here with a
        // NullPointerException, because get() returns null.
        adHocScheduleItem.setBuilderId(jsonObject.get(ID).getAsInt());

        if(jsonObject.has(GUIDE_ID)) adHocScheduleItem.setGuideId(jsonObject.get(GUIDE_ID).getAsInt());

        if(jsonObject.has(CLIENT_ID)) adHocScheduleItem.setClientId(jsonObject.get(CLIENT_ID).getAsString());

        if(jsonObject.has(EDITED)) adHocScheduleItem.setEdited(jsonObject.get(EDITED).getAsLong());

        // received arrives as a text timestamp and is stored as epoch milliseconds; if DateUtil
        // cannot parse it, the earlier default of 0 stays.
        if(jsonObject.has(RECEIVED)){
            Date received = DateUtil.iso8601WithT_ToDate(jsonObject.get(RECEIVED).getAsString());
            if(received != null){
                adHocScheduleItem.setReceived(received.getTime());
            }
        }

        // Without an explicit product identifier, it is taken from the downloaded guide with the
        // same guide id; if no such guide is downloaded, the field stays unset.
        if(jsonObject.has(PRODUCT_IDENTIFIER)){
            adHocScheduleItem.setProductIdentifier(jsonObject.get(PRODUCT_IDENTIFIER).getAsString());
        }else {
            if(GuideSet.get().getDownloadedWithId(adHocScheduleItem.getGuideId()) != null){
                adHocScheduleItem.setProductIdentifier(GuideSet.get().getDownloadedWithId(adHocScheduleItem.getGuideId()).getProductIdentifier());
            }
        }

        if (jsonObject.has(ALL_DAY)) adHocScheduleItem.setAllDay(jsonObject.get(ALL_DAY).getAsBoolean());

        // Malformed time text makes the Joda parseDateTime call throw IllegalArgumentException,
        // which aborts the whole item.
        if (jsonObject.has(START_TIME)) adHocScheduleItem.setStartTime(formatter.parseDateTime(jsonObject.get(START_TIME).getAsString()).toDate());

        if (jsonObject.has(END_TIME)) adHocScheduleItem.setEndTime(formatter.parseDateTime(jsonObject.get(END_TIME).getAsString()).toDate());

        if (jsonObject.has(USER)) adHocScheduleItem.setUserId(jsonObject.get(USER).getAsInt());

        if (jsonObject.has(NAME)) adHocScheduleItem.setTitle((jsonObject.get(NAME).getAsString()));

        if (jsonObject.has(DESCRIPTION)) adHocScheduleItem.setDescription(jsonObject.get(DESCRIPTION).getAsString());

        if (jsonObject.has(EXTERNAL_LINK)) adHocScheduleItem.setExternalLink(jsonObject.get(EXTERNAL_LINK).getAsString());

        // location holds a JSON document encoded as a string, so it is parsed into a tree first,
        // decoded by AdHocScheduleLocationSerializer, and then copied onto the item's own location
        // fields.
        if (jsonObject.has(LOCATION)) {
            JsonElement serializedLocation = new Gson().fromJson(jsonObject.get(LOCATION).getAsString(), JsonElement.class);
            Location deserializedLocation = new AdHocScheduleLocationSerializer().deserialize(serializedLocation, Location.class, context);
            AdHocScheduleItemUtil.setAdHocScheduleLocationWithAddress(adHocScheduleItem, deserializedLocation);
        }

        if (jsonObject.has(REMINDER_MINUTES_BEFORE)) adHocScheduleItem.setReminderMinutesBefore(jsonObject.get(REMINDER_MINUTES_BEFORE).getAsInt());

        if (jsonObject.has(HIDDEN)) adHocScheduleItem.setHidden(jsonObject.get(HIDDEN).getAsBoolean());

        // Finds a stored item with the same guide, client id and user; this result decides below
        // whether a stored row is reused or a new one is inserted.
        AdHocScheduleItem localAdHocScheduleItem = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItemWithClientId(BaseGuidebookApplication.INSTANCE, adHocScheduleItem.getGuideId(), adHocScheduleItem.getClientId(), adHocScheduleItem.getUserId());
        List<MeetingInvitation> meetingInvitations = new ArrayList<>();

        // A meeting that is absent or not an object, such as JSON null, is skipped, which leaves
        // the invitation list empty.
        if (jsonObject.has(MEETING) && jsonObject.get(MEETING).isJsonObject()) {
            JsonObject meetingJson = jsonObject.get(MEETING).getAsJsonObject();
            MeetingWrapper meetingWrapper = new MeetingWrapperDeserializer().deserialize(meetingJson, typeOfT, context);
            meetingInvitations = meetingWrapper.getInvitations();

            adHocScheduleItem.setMeetingId(meetingWrapper.getMeetingId());
            // The stored row, not the freshly built item, is what stays in the database, so it
            // gets the meeting id and is updated directly.
            if (localAdHocScheduleItem != null) {
                localAdHocScheduleItem.setMeetingId(meetingWrapper.getMeetingId());
                (new GuidebookDatabase(BaseGuidebookApplication.INSTANCE)).newAppSession().getAdHocScheduleItemDao().update(localAdHocScheduleItem);

            }
            // The organizer is saved only when the meeting carried an owner object; the
            // invitations are then passed to saveMeetingInvitationsAndClear under the meeting id.
            if (meetingWrapper.getMeetingOrganizer() != null) MeetingOrganizer.saveOrganizer((new GuidebookDatabase(BaseGuidebookApplication.INSTANCE)).newAppSession().getMeetingOrganizerDao(), meetingWrapper.getMeetingOrganizer());
            MeetingInvitationUtil.Companion.saveMeetingInvitationsAndClear(BaseGuidebookApplication.INSTANCE, meetingWrapper.getMeetingId(), meetingWrapper.getInvitations());
        }

        // Reusing the stored id keeps the existing row; the insert happens only when no match was
        // found. Guest syncing below reads getId(), so this step must come first.
        if (localAdHocScheduleItem != null) {
            adHocScheduleItem.setId(localAdHocScheduleItem.getId());
        } else {
            (new GuidebookDatabase(BaseGuidebookApplication.INSTANCE)).newAppSession().getAdHocScheduleItemDao().insert(adHocScheduleItem);
        }

        // Guest ids come from the invitations decoded above; with no meeting block, an empty id
        // array is passed.
        if (shouldSyncGuestsDown(localAdHocScheduleItem, adHocScheduleItem)) {
            long[] newGuestIds = MeetingInvitationUtil.Companion.guestIdsFromMeetingInvitations(meetingInvitations);
            AdHocScheduleItemUtil.setNewGuestsAndClearOldGuests(BaseGuidebookApplication.INSTANCE, adHocScheduleItem.getId(), newGuestIds);
        }

        return adHocScheduleItem;
    }


    /**
     * Server guests win unless both items carry an edited stamp and the local one is later. For
     * example, local 200 and synced 150 keep the local guests; local 150 and synced 150 take the
     * server's. A missing stamp or a missing local item also takes the server's.
     */
    private boolean shouldSyncGuestsDown(AdHocScheduleItem localItem, AdHocScheduleItem syncedItem) {
        return localItem == null
                || localItem.getEdited() == null
                || syncedItem.getEdited() == null
                || localItem.getEdited() <= syncedItem.getEdited();
    }


    /**
     * id, received and meeting are never written, and every other field except hidden is added
     * only when set, so receivers see absent keys rather than nulls.
     */
    @Override
    public JsonElement serialize(AdHocScheduleItem adHocScheduleItem, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        if(adHocScheduleItem.getGuideId() != null)
            jsonObject.addProperty(GUIDE_ID, adHocScheduleItem.getGuideId());

        // TextUtils.isEmpty also drops an empty client id, unlike the plain null checks on the
        // other fields.
        if(!TextUtils.isEmpty(adHocScheduleItem.getClientId()))
            jsonObject.addProperty(CLIENT_ID, adHocScheduleItem.getClientId());

        if(adHocScheduleItem.getEdited() != null)
            jsonObject.addProperty(EDITED, adHocScheduleItem.getEdited());

        if(adHocScheduleItem.getProductIdentifier() != null)
            jsonObject.addProperty(PRODUCT_IDENTIFIER, adHocScheduleItem.getProductIdentifier());

        if (adHocScheduleItem.getReminderMinutesBefore() != null)
            jsonObject.addProperty(REMINDER_MINUTES_BEFORE, adHocScheduleItem.getReminderMinutesBefore());

        if (adHocScheduleItem.getAllDay() != null)
            jsonObject.addProperty(ALL_DAY, adHocScheduleItem.getAllDay());

        if (adHocScheduleItem.getStartTime() != null)
            jsonObject.addProperty(START_TIME, formatter.print(new DateTime(adHocScheduleItem.getStartTime())));

        if (adHocScheduleItem.getEndTime() != null)
            jsonObject.addProperty(END_TIME, formatter.print(new DateTime(adHocScheduleItem.getEndTime())));

        if (adHocScheduleItem.getUserId() != null)
            jsonObject.addProperty(USER, adHocScheduleItem.getUserId());

        if (adHocScheduleItem.getTitle() != null)
            jsonObject.addProperty(NAME, adHocScheduleItem.getTitle());

        if (adHocScheduleItem.getDescription() != null)
            jsonObject.addProperty(DESCRIPTION, adHocScheduleItem.getDescription());

        if (adHocScheduleItem.getExternalLink() != null)
            jsonObject.addProperty(EXTERNAL_LINK, adHocScheduleItem.getExternalLink());

        // The location is rebuilt from the item's fields, encoded to JSON text with
        // AdHocScheduleLocationSerializer and stored as a string property, the same shape
        // deserialize expects.
        if (AdHocScheduleItemUtil.constructLocationFromAdHocScheduleItem(adHocScheduleItem) != null) {
            String serializedLocation = new GsonBuilder().registerTypeAdapter(Location.class, new AdHocScheduleLocationSerializer()).create().toJson(AdHocScheduleItemUtil.constructLocationFromAdHocScheduleItem(adHocScheduleItem));
            jsonObject.addProperty(LOCATION, serializedLocation);
        }

        // hidden is written in every case; a null value is sent as false.
        jsonObject.addProperty(HIDDEN, (adHocScheduleItem.getHidden() != null) ? adHocScheduleItem.getHidden() : false);

        // Guests are sent as an array of guest ids only; a null list omits the key, while an empty
        // list sends an empty array.
        if (adHocScheduleItem.getGuestList() != null) {
            List<Guest> guests = adHocScheduleItem.getGuestList();
            JsonArray guestIds = new JsonArray();

            for (Guest guest : guests) {
                guestIds.add(guest.getGuestId());
            }

            jsonObject.add(GUESTS, guestIds);
        }

        return jsonObject;
    }
}
