package com.sydato.android.rest.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.CustomDeserializerModel;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.DateUtil;
import com.sydato.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GetFeedActivityListResponse implements CustomDeserializerModel<GetFeedActivityListResponse> {
    private static final String SERIALIZED_NAME_NEXT = "next";
    private static final String SERIALIZED_NAME_RESULTS = "results";
    private static final String SERIALIZED_NAME_TOTAL = "total";
    private static final String SERIALIZED_PREVIOUS_MAX_EVENT_TIMESTAMP = "previous_max_event_timestamp";

    private static Gson sGson = new GsonBuilder().
            registerTypeAdapter(GetFeedActivityListResponse.class, new GetFeedActivityListResponse()).create();

    private int total;

    private String nextPageUrl;

    private List<ActivityFeedEvent> activityFeedEvents;

    private int numUnread;

    public List<ActivityFeedEvent> getActivityFeedEvents() {
        return activityFeedEvents;
    }

    @Override
    public Gson getGson() { return sGson; }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public int getNumUnread() {
        return numUnread;
    }

    public int getTotal() {
        return total;
    }

    public void setActivityFeedEvents(List<ActivityFeedEvent> activityFeedEvents) {
        this.activityFeedEvents = activityFeedEvents;
    }

    public void setNextPageUrl(String nextPageUrl) {
        this.nextPageUrl = nextPageUrl;
    }

    public void setNumUnread(int numUnread) {
        this.numUnread = numUnread;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public GetFeedActivityListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        GetFeedActivityListResponse activityList = new GetFeedActivityListResponse();
        activityList.setTotal(JsonUtil.getAsInt(jsonObject, SERIALIZED_NAME_TOTAL));
        activityList.setNextPageUrl(JsonUtil.getAsString(jsonObject, SERIALIZED_NAME_NEXT));

        String highestMaxEventTimeStampString = JsonUtil.getAsString(jsonObject, SERIALIZED_PREVIOUS_MAX_EVENT_TIMESTAMP);
        Date highestMaxEventTimestamp = null;
        if(!TextUtils.isEmpty(highestMaxEventTimeStampString)){
            highestMaxEventTimestamp = DateUtil.parseIsoTimestamp(highestMaxEventTimeStampString);
        }

        if (GlobalsUtil.CURRENT_USER != null && BaseGuidebookApplication.INSTANCE != null) {
            ActivityFeedEventCache cache = new ActivityFeedEventCache(BaseGuidebookApplication.INSTANCE, GlobalsUtil.CURRENT_USER.getId());
            Date highestAlertFetchedTime = cache.getLatestAlertFetchedTime();
            if(highestAlertFetchedTime != null && (highestMaxEventTimestamp == null || highestAlertFetchedTime.before(highestMaxEventTimestamp))){
                highestMaxEventTimestamp = highestAlertFetchedTime;
            } else {
                cache.updateLatestAlertFetchedTime(highestMaxEventTimestamp);
            }
        }

        List<ActivityFeedEvent> activityFeedEventList = new ArrayList<>();
        int numUnread = 0;
        if(jsonObject.get(SERIALIZED_NAME_RESULTS) != null && !jsonObject.get(SERIALIZED_NAME_RESULTS).isJsonNull()
                && jsonObject.get(SERIALIZED_NAME_RESULTS).isJsonArray()){

            for(JsonElement element : jsonObject.get(SERIALIZED_NAME_RESULTS).getAsJsonArray()){
                ActivityFeedEvent activityFeedEvent = context.deserialize(element, ActivityFeedEvent.class);
                boolean isRead = false;
                if(highestMaxEventTimestamp != null && highestMaxEventTimestamp.compareTo(activityFeedEvent.getTime()) >= 0){
                    isRead = true;
                }
                activityFeedEvent.setRead(isRead);
                numUnread += isRead ? 0 : 1;

                activityFeedEventList.add(activityFeedEvent);
            }
        }

        activityList.setActivityFeedEvents(activityFeedEventList);
        activityList.setNumUnread(numUnread);
        return activityList;
    }
}
