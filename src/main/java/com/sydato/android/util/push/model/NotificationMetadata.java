/*
 * Carries the metadata part of a push payload: whether it should be shown, the id of the user it
 * targets, and an internal string id. Gson maps the snake_case JSON keys to the fields, and equals
 * compares all three. The Parcelable pair writes and reads them in one fixed order: display,
 * target user id, internal id.
 */
package com.sydato.android.util.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class NotificationMetadata implements Parcelable {

    @SerializedName("display") private boolean display;
    @SerializedName("target_user_id") private int targetUserId;
    @SerializedName("internal_notification_id") private String internalNotificationId;

    public NotificationMetadata() { }

    @Override
    public boolean equals(Object other) {
        // Subclass instances pass this check as well, so the cast that follows cannot throw.
        if (other == null || !NotificationMetadata.class.isAssignableFrom(other.getClass())) return false;

        final NotificationMetadata that = (NotificationMetadata) other;

        return
            this.shouldDisplay() == that.shouldDisplay() &&
                this.getTargetUserId() == that.getTargetUserId() &&
                ComparisonUtil.equals(this.getInternalNotificationId(), that.getInternalNotificationId());
    }

    public String getInternalNotificationId() {
        return internalNotificationId;
    }

    public int getTargetUserId() {
        return targetUserId;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setInternalNotificationId(String internalNotificationId) {
        this.internalNotificationId = internalNotificationId;
    }

    public void setTargetUserId(int targetUserId) {
        this.targetUserId = targetUserId;
    }

    public boolean shouldDisplay() {
        return this.display;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The boolean is stored as an int, 1 for true and 0 for false.
        out.writeInt(this.display ? 1 : 0);
        out.writeInt(this.targetUserId);
        out.writeString(this.internalNotificationId);
    }

    public NotificationMetadata(Parcel in) {
        // Only the value 1 reads back as true; any other int, such as 0 or 2, gives false.
        this.display = (in.readInt() == 1);
        this.targetUserId = in.readInt();
        this.internalNotificationId = in.readString();
    }

    public static final Parcelable.Creator<NotificationMetadata> CREATOR = new Creator<NotificationMetadata>() {
        @Override
        public NotificationMetadata createFromParcel(Parcel in) {
            return new NotificationMetadata(in);
        }

        @Override
        public NotificationMetadata[] newArray(int size) {
            return new NotificationMetadata[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
