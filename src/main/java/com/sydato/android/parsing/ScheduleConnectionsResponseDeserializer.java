/*
 * Turns a reply whose objects array lists events into a ScheduleConnectionsResponse. Each element
 * is deserialized as an EventLimitedSync through the Gson context, so Gson's mapping for that type
 * decides its fields.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.schedule.util.ScheduleConnectionsResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ScheduleConnectionsResponseDeserializer implements JsonDeserializer<ScheduleConnectionsResponse> {

    /**
     * Key of the array that holds the events.
     */
    private static final String LIMITED_SCHEDULE = "objects";

    /**
     * Produces one EventLimitedSync per array element, in array order.
     */
    private List<EventLimitedSync> makeLimitedEvent(JsonArray jsonArray, JsonDeserializationContext context) {
        List<EventLimitedSync> arrayList = new ArrayList<EventLimitedSync>();
        for (JsonElement jsonElement : jsonArray) {
            arrayList.add((EventLimitedSync) context.deserialize(jsonElement, EventLimitedSync.class));
        }
        return arrayList;
    }

    @Override
    public ScheduleConnectionsResponse deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        ScheduleConnectionsResponse headResponse = new ScheduleConnectionsResponse();
        JsonObject mJsonObject = jsonElement.getAsJsonObject();

        // Without an objects key, setEvents is never called and events keeps the response's
        // default. A present value that is not an array, JSON null included, makes getAsJsonArray
        // throw ClassCastException.
        if (mJsonObject.has(LIMITED_SCHEDULE)) {
            headResponse.setEvents(makeLimitedEvent(
                    mJsonObject.getAsJsonArray(LIMITED_SCHEDULE), context));
        }

        return headResponse;
    }

}
