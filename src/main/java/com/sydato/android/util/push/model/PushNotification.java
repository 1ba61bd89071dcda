/*
 * Top-level model of a push payload: an int type code plus three nested parts, the notification,
 * its metadata and its data, each filled by Gson from the keys in the annotations. Equality
 * compares the type code directly and each part through ComparisonUtil. Parceling writes the type
 * code and then each part as a nested Parcelable, and the Parcel constructor reads them back in
 * the same order.
 */
package com.sydato.android.util.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class PushNotification implements Parcelable {

    @SerializedName("type_code") private int typeCode;
    @SerializedName("notification") private Notification notification;
    @SerializedName("notification_meta") private NotificationMetadata notificationMetadata;
    @SerializedName("data") private NotificationData data;

    public PushNotification() { }

    @Override
    public boolean equals(Object other) {
        // Subclasses are accepted too, so the cast on the next line cannot throw.
        if (other == null || !PushNotification.class.isAssignableFrom(other.getClass())) return false;

        final PushNotification that = (PushNotification) other;

        return
            this.getTypeCode() == that.getTypeCode() &&
                ComparisonUtil.equals(this.getNotification(), that.getNotification()) &&
                ComparisonUtil.equals(this.getNotificationMetadata(), that.getNotificationMetadata()) &&
                ComparisonUtil.equals(this.getData(), that.getData());
    }

    public NotificationData getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public NotificationMetadata getNotificationMetadata() {
        return notificationMetadata;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setData(NotificationData data) {
        this.data = data;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public void setNotificationMetadata(NotificationMetadata notificationMetadata) {
        this.notificationMetadata = notificationMetadata;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(typeCode);
        // writeParcelable records the object's class name before its contents and accepts null, so
        // any of the three parts may be absent and is read back as null.
        out.writeParcelable(notification, flags);
        out.writeParcelable(notificationMetadata, flags);
        out.writeParcelable(data, flags);
    }

    public PushNotification(Parcel in) {
        typeCode = in.readInt();

        // Each read passes the loader of the expected class so the framework can resolve the class
        // named in the stream; reads must follow the write order typeCode, notification, metadata,
        // data.
        notification = in.readParcelable(Notification.class.getClassLoader());
        notificationMetadata = in.readParcelable(NotificationMetadata.class.getClassLoader());
        data = in.readParcelable(NotificationData.class.getClassLoader());
    }

    public static final Parcelable.Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
