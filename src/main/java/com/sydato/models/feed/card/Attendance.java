/*
 * Records whether an attendee is attending a guide, given by its integer id, together with the
 * time of the last update as an ISO timestamp string. Gson fills the fields from the "guideuser",
 * "guide", "attending" and "last_updated" keys. Parcelling writes the nested Attendee, the id, the
 * flag encoded as a byte, and the timestamp, and the parcel constructor reads them back in the
 * same order.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Attendee;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.util.Date;

public class Attendance implements Parcelable {

    /**
     * Package-private, unlike the protected fields below.
     */
    @SerializedName("guideuser")
    Attendee mUser;

    @SerializedName("guide")
    protected int mGuideId;

    @SerializedName("attending")
    protected boolean mAttending;

    @SerializedName("last_updated")
    protected String mLastUpdated;

    /**
     * The user is compared with ComparisonUtil, the id and flag by value, and the timestamp as a
     * parsed Date.
     */
    public boolean equals(final Object object) {
        boolean ret = false;
        if (object != null && Attendance.class.isAssignableFrom(object.getClass())) {
            final Attendance other = (Attendance) object;
            ret = (
                ComparisonUtil.equals(this.getUser(), other.getUser())
                && this.getGuideId() == other.getGuideId()
                && this.isAttending() == other.isAttending()
                && ComparisonUtil.equals(this.getLastUpdated(), other.getLastUpdated())
            );
        }

        return ret;
    }

    public int getGuideId() {
        return mGuideId;
    }

    /**
     * Parses the stored string on each call and does not cache the result.
     */
    public Date getLastUpdated() {
        return DateUtil.parseIsoTimestamp(mLastUpdated);
    }

    public Attendee getUser() {
        return mUser;
    }

    public boolean isAttending() {
        return this.mAttending;
    }

    public void setAttending(final boolean attending) {
        this.mAttending = attending;
    }

    public void setGuideId(final int guideId) {
        this.mGuideId = guideId;
    }

    public void setLastUpdated(final String lastUpdated) {
        this.mLastUpdated = lastUpdated;
    }

    public void setUser(final Attendee user) {
        this.mUser = user;
    }

    //Holder for Parcelable
    public Attendance() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.mUser, flags);
        dest.writeInt(this.mGuideId);
        // The boolean is written as byte 1 or 0. The constructor treats any nonzero byte as true.
        dest.writeByte(this.mAttending ? (byte) 1 : (byte) 0);
        dest.writeString(this.mLastUpdated);
    }

    public Attendance(final Parcel in) {
        // Passes Attendee's class loader so the nested parcelable can be instantiated. The read
        // order matches writeToParcel.
        this.mUser = in.readParcelable(Attendee.class.getClassLoader());
        this.mGuideId = in.readInt();
        this.mAttending = in.readByte() != 0;
        this.mLastUpdated = in.readString();
    }

    /**
     * Android uses this to rebuild Attendance objects and arrays from parcels.
     */
    public static final Parcelable.Creator<Attendance> CREATOR
            = new Parcelable.Creator<Attendance>() {
        public Attendance createFromParcel(final Parcel in) {
            return new Attendance(in);
        }

        public Attendance[] newArray(final int size) {
            return new Attendance[size];
        }
    };

}
