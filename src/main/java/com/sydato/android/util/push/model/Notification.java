/*
 * Gson model of a push's title and body. It is also a Parcelable, so it can travel in an Intent
 * extra. The parcel constructor must read the fields in the order writeToParcel writes them.
 */
package com.sydato.android.util.push.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class Notification implements Parcelable {

    @SerializedName("title") private String title;
    @SerializedName("body") private String body;

    /**
     * Gson can build instances through this constructor, and the fields stay null until
     * deserialization fills them.
     */
    public Notification() { }

    @Override
    public boolean equals(Object other) {
        // isAssignableFrom lets an instance of a subclass count as equal when its title and body
        // match.
        if (other == null || !Notification.class.isAssignableFrom(other.getClass())) return false;

        final Notification that = (Notification) other;

        return
            ComparisonUtil.equals(this.getTitle(), that.getTitle()) &&
                ComparisonUtil.equals(this.getBody(), that.getBody());
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
    }

    /**
     * Reads title and then body, the same order writeToParcel writes them in.
     */
    public Notification(Parcel in) {
        this.title = in.readString();
        this.body = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the parcel constructor.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
