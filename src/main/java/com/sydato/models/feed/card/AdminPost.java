/*
 * Feed card for an administrator message with a title, a message body and a scheduled send time
 * kept as an ISO timestamp string. It builds on Posting. Its hash string, equality and parcel
 * layout each call the parent version first and then add this class's fields. Its fields are
 * filled by Gson through the SerializedName keys or read back from a parcel.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.util.Date;

public class AdminPost extends Posting {

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    @SerializedName("scheduled_send_time")
    private String scheduleSendTime;

    @Override
    protected StringBuilder createStringToHash() {
        // Appends "TITLE<title>MESSAGE<message>" to the parent's string, and null fields print as
        // "null". The scheduled time is not part of the hash, so two posts that differ only in
        // their schedule get the same card hash.
        StringBuilder postingString = new StringBuilder(String.format("TITLE%s",title) + String.format("MESSAGE%s", message));

        return super.createStringToHash().append(postingString);
    }

    @Override
    public boolean equals(final Object object) {
        boolean ret = false;
        if (object != null && AdminPost.class.isAssignableFrom(object.getClass())) {
            final AdminPost other = (AdminPost) object;
            // The schedule is compared as a parsed Date, not as the raw string.
            ret = (
                super.equals(other)
                && ComparisonUtil.equals(this.getTitle(), other.getTitle())
                && ComparisonUtil.equals(this.getMessage(), other.getMessage())
                && ComparisonUtil.equals(this.getScheduledSendTime(), other.getScheduledSendTime())
            );
        }

        return ret;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Parses the stored string again on each call. What it returns for a null or malformed string
     * depends on DateUtil.parseIsoTimestamp.
     */
    public Date getScheduledSendTime() {
        return DateUtil.parseIsoTimestamp(this.scheduleSendTime);
    }

    public String getTitle() {
        return this.title;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setScheduledSendTime(final String scheduledSendTime) {
        this.scheduleSendTime = scheduledSendTime;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    //Holder for Parcelable
    public AdminPost() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, then title, message and schedule. AdminPost(Parcel) reads them
        // back in exactly this order.
        super.writeToParcel(dest, flags);

        dest.writeString(this.title);
        dest.writeString(this.message);

        dest.writeString(this.scheduleSendTime);
    }

    public AdminPost(Parcel in) {
        super(in);
        this.title = in.readString();
        this.message = in.readString();
        this.scheduleSendTime = in.readString();
    }

    /**
     * Lets a parcel holding an AdminPost be rebuilt as an AdminPost rather than as its parent
     * type.
     */
    public static final Parcelable.Creator<AdminPost> CREATOR
            = new Parcelable.Creator<AdminPost>() {
        public AdminPost createFromParcel(Parcel in) {
            return new AdminPost(in);
        }

        public AdminPost[] newArray(int size) {
            return new AdminPost[size];
        }
    };

}
