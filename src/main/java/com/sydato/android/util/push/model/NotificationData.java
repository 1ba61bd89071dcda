/*
 * Holds the guide id and URL string from the data section of a push payload. Gson fills the fields
 * from the JSON keys in the annotations, and the Parcelable methods let the object pass between
 * Android components. writeToParcel and the Parcel constructor must keep the same field order:
 * string first, then int.
 */
package com.sydato.android.util.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class NotificationData implements Parcelable {

    @SerializedName("guide_id") private int guideId;
    @SerializedName("gb_url") private String gbUrl;

    public NotificationData() { }

    @Override
    public boolean equals(Object other) {
        // isAssignableFrom accepts instances of subclasses too, which keeps the cast below from
        // failing.
        if (other == null || !NotificationData.class.isAssignableFrom(other.getClass())) return false;

        final NotificationData that = (NotificationData) other;

        return
            ComparisonUtil.equals(this.getGbUrl(), that.getGbUrl()) &&
                this.getGuideId() == that.getGuideId();
    }

    public String getGbUrl() {
        return gbUrl;
    }

    public int getGuideId() {
        return guideId;
    }

    public void setGbUrl(String gbUrl) {
        this.gbUrl = gbUrl;
    }

    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gbUrl);
        dest.writeInt(guideId);
    }

    /**
     * Reads in the order writeToParcel wrote, URL and then guide id; swapping either side would
     * misread the stream.
     */
    public NotificationData(Parcel in) {
        this.gbUrl = in.readString();
        this.guideId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };
}
