/*
 * Holds one activity feed entry read from JSON via the Gson field names, and passes it between
 * Android components as a Parcelable. The raw event string is mapped onto EVENT_TYPE through the
 * static EVENT_TYPE_MAP. setEvent does this mapping right away. getEventType does it lazily when
 * eventType is still null, for example after unparcelling, because eventType itself is never
 * written to the parcel. writeToParcel and the Parcel constructor must read and write the same
 * fields in the same order. Two events are equal when their document tokens match.
 */
package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.NaturalKey;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActivityFeedEvent implements Parcelable, Serializable {

    /**
     * Used by the Android framework to rebuild events from a Parcel; it delegates to the Parcel
     * constructor below.
     */
    public static final Creator<ActivityFeedEvent> CREATOR = new Creator<ActivityFeedEvent>() {
        @Override
        public ActivityFeedEvent createFromParcel(Parcel source) {
            return new ActivityFeedEvent(source);
        }

        @Override
        public ActivityFeedEvent[] newArray(int size) {
            return new ActivityFeedEvent[size];
        }
    };

    @SerializedName("document_token")
    private String documentToken;

    @SerializedName("mobile_app_id")
    private int mobileAppId;

    @SerializedName("event")
    private String event;

    @SerializedName("time")
    private String time;

    @SerializedName(("entity_id"))
    private int objectId;

    @SerializedName("entity_name")
    private String entityName;

    @SerializedName("space_uid")
    private String spaceUid;

    @SerializedName("entity_content_type")
    private String contentType;

    @SerializedName("guide_id")
    private int guideId;

    @SerializedName("guide_name")
    private String guideName;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("user_email")
    private String userEmail;

    @SerializedName("user_first_name")
    private String userFirstName;

    @SerializedName("user_last_name")
    private String userLastName;

    @SerializedName("user_avatar")
    private String userAvatar;

    @SerializedName("user_guide_user_id")
    private String userIdLegacy;

    @SerializedName("user_company")
    private String userCompany;

    @SerializedName("user_position")
    private String userPosition;

    @SerializedName("user_is_staff")
    private boolean userIsStaff;

    /**
     * Not written to the parcel, so it stays null after unparcelling until getEventType fills it
     * in from event.
     */
    @SerializedName(("space"))
    private EVENT_TYPE eventType;

    /**
     * Starts as true for objects built by the no-arg constructor. It is carried through the parcel
     * as 1 or 0, unlike eventType.
     */
    private boolean isRead = true;

    /**
     * Lookup from the server's event strings to EVENT_TYPE. It is wrapped as unmodifiable, so a
     * later put throws UnsupportedOperationException. Strings not listed here resolve to UNKNOWN
     * in setEvent.
     */
    public static final Map<String, EVENT_TYPE> EVENT_TYPE_MAP;
    static {
        Map<String, EVENT_TYPE> map = new HashMap<>();
        map.put("MobileApp-UserLikedContent", EVENT_TYPE.USER_LIKED_CONTENT);
        map.put("MobileApp-UserPostedComment", EVENT_TYPE.USER_POSTED_COMMENT);
        map.put("MobileApp-UserTaggedOtherUser", EVENT_TYPE.USER_TAGGED_OTHER_USER);
        map.put("MobileApp-MeetingInvitationCreated", EVENT_TYPE.USER_MEETING_INVITE);
        map.put("MobileApp-MeetingInvitationAccepted", EVENT_TYPE.USER_MEETING_ACCEPTED);
        map.put("MobileApp-MeetingInvitationRejected", EVENT_TYPE.USER_MEETING_REJECTED);
        map.put("MobileApp-MeetingDeleted", EVENT_TYPE.MEETING_DELETED_FROM_SCHEDULE);

        EVENT_TYPE_MAP = Collections.unmodifiableMap(map);
    }

    public ActivityFeedEvent() {
    }

    /**
     * Identity depends only on the document token, so two events with different times or users but
     * the same token are equal. isAssignableFrom also accepts subclasses of ActivityFeedEvent.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && ActivityFeedEvent.class.isAssignableFrom(o.getClass())) {
            ActivityFeedEvent compare = (ActivityFeedEvent) o;
            return ComparisonUtil.equals(getDocumentToken(), compare.getDocumentToken());
        }

        return false;
    }

    /**
     * Converts the raw content type string through NaturalKey on every call; getContentTypeString
     * returns the unconverted value.
     */
    public NaturalKey.ContentType getContentType() {
        return NaturalKey.getContentTypeFromString(contentType);
    }

    public String getContentTypeString() {
        return contentType;
    }

    public String getDocumentToken() {
        return documentToken;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Lazily resolves the type by calling setEvent with the current event string. That call stores
     * the same string back and sets eventType, so later calls return the cached value. A null or
     * unmapped event gives UNKNOWN.
     */
    public EVENT_TYPE getEventType() {
        if (eventType == null) {
            setEvent(event);
        }

        return eventType;
    }

    public int getGuideId() {
        return guideId;
    }

    public String getGuideName() {
        return guideName;
    }

    public int getMobileAppId() {
        return mobileAppId;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    /**
     * A null or empty time returns null without calling the parser. Any other string is parsed
     * again on each call by DateUtil.parseIsoTimestamp.
     */
    public Date getTime() {
        return !TextUtils.isEmpty(time) ? DateUtil.parseIsoTimestamp(time) : null;
    }

    public String getTimeString() {
        return time;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserIdLegacy() {
        return userIdLegacy;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserPosition() {
        return userPosition;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isUserIsStaff() {
        return userIsStaff;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDocumentToken(String documentToken) {
        this.documentToken = documentToken;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    /**
     * Keeps event and eventType in step. For example, "MobileApp-MeetingDeleted" gives
     * MEETING_DELETED_FROM_SCHEDULE, while null, "" or any unlisted string gives UNKNOWN. The raw
     * string is stored as given in every case, including null.
     */
    public void setEvent(String event) {
        if (!TextUtils.isEmpty(event) && EVENT_TYPE_MAP.containsKey(event)) {
            this.eventType = EVENT_TYPE_MAP.get(event);
        } else {
            eventType = EVENT_TYPE.UNKNOWN;
        }

        this.event = event;
    }

    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName;
    }

    public void setMobileAppId(int mobileAppId) {
        this.mobileAppId = mobileAppId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setSpaceUid(String spaceUid) {
        this.spaceUid = spaceUid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserIdLegacy(String userIdLegacy) {
        this.userIdLegacy = userIdLegacy;
    }

    public void setUserIsStaff(boolean userIsStaff) {
        this.userIsStaff = userIsStaff;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    public void setUserPosition(String userPosition) {
        this.userPosition = userPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format; the Parcel constructor must read in exactly this
     * order. eventType is skipped, and the booleans are encoded as ints 1/0 because of how they
     * are written here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentToken);
        dest.writeString(event);
        dest.writeString(time);
        dest.writeInt(objectId);
        dest.writeString(contentType);
        dest.writeInt(guideId);
        dest.writeString(guideName);

        dest.writeInt(userId);
        dest.writeString(userEmail);
        dest.writeString(userFirstName);
        dest.writeString(userLastName);
        dest.writeString(userAvatar);
        dest.writeString(userIdLegacy);
        dest.writeString(userCompany);
        dest.writeString(userPosition);
        dest.writeInt(userIsStaff ? 1 : 0);
        dest.writeString(entityName);
        dest.writeInt(mobileAppId);
        dest.writeString(spaceUid);
        dest.writeInt(isRead ? 1 : 0);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; reordering either side would shift
     * every later value. Only an int of exactly 1 turns back into true.
     */
    public ActivityFeedEvent(Parcel source) {
        documentToken = source.readString();
        event = source.readString();
        time = source.readString();
        objectId = source.readInt();
        contentType = source.readString();
        guideId = source.readInt();
        guideName = source.readString();

        userId = source.readInt();
        userEmail = source.readString();
        userFirstName = source.readString();
        userLastName = source.readString();
        userAvatar = source.readString();
        userIdLegacy = source.readString();
        userCompany = source.readString();
        userPosition = source.readString();
        userIsStaff = source.readInt() == 1;
        entityName = source.readString();
        mobileAppId = source.readInt();
        spaceUid = source.readString();
        isRead = source.readInt() == 1;
    }

    /**
     * UNKNOWN is the fallback for any event string missing from EVENT_TYPE_MAP; the other
     * constants each have one map entry.
     */
    public enum EVENT_TYPE {
        USER_LIKED_CONTENT,
        USER_POSTED_COMMENT,
        USER_TAGGED_OTHER_USER,
        USER_MEETING_INVITE,
        USER_MEETING_ACCEPTED,
        USER_MEETING_REJECTED,
        MEETING_DELETED_FROM_SCHEDULE,
        UNKNOWN
    }
}
