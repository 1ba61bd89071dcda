/*
 * Models a compact push payload whose short JSON keys map to the URL, message, guide id, type
 * code, display flag, target user id and a free-form metadata object. Unlike PushNotification,
 * display is an int and metadata stays a raw Gson JsonObject. For parceling, the scalar fields go
 * first in a fixed order, then a presence flag and, if set, the metadata as JSON text, which the
 * Parcel constructor parses back into a JsonObject.
 */
package com.sydato.android.util.push.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class PushNotificationLegacy implements Parcelable {

    @SerializedName("u") private String gbUrl;
    @SerializedName("m") private String message;
    @SerializedName("g_id") private int guideId;
    @SerializedName("t") private int typeCode;
    /**
     * Kept as a Gson tree rather than a typed class, so any JSON object shape is accepted.
     */
    @SerializedName("meta") private JsonObject metadata;
    /**
     * Stored as an int; shouldDisplay treats exactly 1 as shown and every other value, 0 or 2
     * alike, as hidden.
     */
    @SerializedName("disp") private int display;
    @SerializedName("r") private int targetUserId;

    public PushNotificationLegacy() { }

    @Override
    public boolean equals(Object other) {
        // Subclass instances also pass, so the cast below cannot throw.
        if (other == null || !PushNotificationLegacy.class.isAssignableFrom(other.getClass())) return false;

        final PushNotificationLegacy that = (PushNotificationLegacy) other;

        return
            ComparisonUtil.equals(this.getGbUrl(), that.getGbUrl()) &&
                ComparisonUtil.equals(this.getMessage(), that.getMessage()) &&
                this.getGuideId() == that.getGuideId() &&
                this.getTypeCode() == that.getTypeCode() &&
                this.getDisplay() == that.getDisplay() &&
                this.getTargetUserId() == that.getTargetUserId() &&
                ComparisonUtil.equals(this.getMetadata(), that.getMetadata());
    }

    public int getDisplay() {
        return display;
    }

    public String getGbUrl() {
        return gbUrl;
    }

    public int getGuideId() {
        return guideId;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getMetadata() {
        return metadata;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setGbUrl(String gbUrl) {
        this.gbUrl = gbUrl;
    }

    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMetadata(JsonObject metadata) {
        this.metadata = metadata;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public boolean shouldDisplay() {
        return (this.getDisplay() == 1);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gbUrl);
        dest.writeString(message);
        dest.writeInt(guideId);
        dest.writeInt(typeCode);
        dest.writeInt(display);
        dest.writeInt(targetUserId);
        // A presence flag precedes the optional metadata so the reader knows whether a string
        // follows. Example: metadata {"a":1} writes 1 and then the text {"a":1}, while null
        // metadata writes only 0.
        dest.writeInt(metadata != null ? 1 : 0);
        if (metadata != null)
            dest.writeString(metadata.toString());
    }

    public PushNotificationLegacy(Parcel in) {
        this.gbUrl = in.readString();
        this.message = in.readString();
        this.guideId = in.readInt();
        this.typeCode = in.readInt();
        this.display = in.readInt();
        this.targetUserId = in.readInt();

        boolean hasMeta = (in.readInt() == 1);
        // Starts from null so that an unset flag, or a flagged but empty string, leaves no
        // metadata.
        this.metadata = null;
        if (hasMeta) {
            String meta = in.readString();
            // The text came from JsonObject.toString, so it parses back to an object;
            // getAsJsonObject would throw if the text held another JSON type.
            if (!TextUtils.isEmpty(meta))
                this.metadata = new JsonParser().parse(meta).getAsJsonObject();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushNotificationLegacy> CREATOR = new Creator<PushNotificationLegacy>() {
        @Override
        public PushNotificationLegacy createFromParcel(Parcel in) {
            return new PushNotificationLegacy(in);
        }

        @Override
        public PushNotificationLegacy[] newArray(int size) {
            return new PushNotificationLegacy[size];
        }
    };
}
