/*
 * Extends User with what an event needs about an attendee: an attendee id, a check-in flag, a
 * legacy user id and the state of a connection. setConnectionStatus keeps the prior status, so a
 * change can be compared with what came before. writeToParcel writes the User part through super
 * first, and the Parcel constructor reads it through super(parcel) first. After that, both handle
 * the same fields in the same order.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attendee extends User implements Serializable {

    /**
     * Written to the Parcel by ordinal, so reordering or inserting constants changes what already
     * written numbers decode to.
     */
    public enum ConnectionStatus {
        NONE,
        ACTIVE,
        INBOUND,
        OUTBOUND,
        BLOCKED
    }

    public static String LEGACY_USER_ID_UNKNOWN = "unknown";

    /**
     * Preferred over the inherited idLegacy whenever getLegacyUserId is read.
     */
    @SerializedName("guideuser_userId")
    protected String legacyUserId;

    private long invitationId;
    private long connectionId;
    private String connectionGuideName;
    private ConnectionStatus connectionStatus;
    private ConnectionStatus previousConnectionStatus;

    @SerializedName("attendee_id")
    private int attendeeId;

    @SerializedName("checked_in")
    private boolean checkedIn;

    public Attendee() {
        super();
    }

    public int getAttendeeId() {
        return attendeeId;
    }

    public String getConnectionGuideName() {
        return connectionGuideName;
    }

    public long getConnectionId() {
        return connectionId;
    }

    /**
     * A status never set reads as NONE, so callers do not get null.
     */
    public ConnectionStatus getConnectionStatus() {
        return (connectionStatus == null) ?
                ConnectionStatus.NONE :
                connectionStatus;
    }

    public long getInvitationId() {
        return invitationId;
    }

    @Override
    public String getLegacyUserId() {
        // Falls back to the inherited idLegacy when no legacy id was read or set on this class.
        return (legacyUserId != null) ? legacyUserId : idLegacy;
    }

    public ConnectionStatus getPreviousConnectionStatus() {
        return previousConnectionStatus;
    }

    public boolean hasConnectionStatus() {
        return getConnectionStatus() != ConnectionStatus.NONE;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public void setAttendeeId(int attendeeId) {
        this.attendeeId = attendeeId;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public void setConnectionGuideName(String connectionGuideName) {
        this.connectionGuideName = connectionGuideName;
    }

    public void setConnectionId(long connectionId) {
        this.connectionId = connectionId;
    }

    /**
     * Example: from ACTIVE, setting BLOCKED leaves previous as ACTIVE. The first call on a new
     * attendee leaves previous as NONE.
     */
    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        previousConnectionStatus = (this.connectionStatus == null) ?
                ConnectionStatus.NONE :
                this.connectionStatus;

        this.connectionStatus = connectionStatus;
    }

    public void setInvitationId(long invitationId) {
        this.invitationId = invitationId;
    }

    @Override
    public void setLegacyUserId(String legacyUserId) {
        this.legacyUserId = legacyUserId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int parcelableFlag) {
        super.writeToParcel(parcel, parcelableFlag);

        parcel.writeLong(invitationId);
        parcel.writeLong(connectionId);
        parcel.writeString(connectionGuideName);

        // Null statuses are set to NONE on this object before writing, since ordinal needs a
        // value; a copy read back therefore holds NONE rather than null.
        if (connectionStatus == null) {
            connectionStatus = ConnectionStatus.NONE;
        }

        parcel.writeInt(connectionStatus.ordinal());

        if (previousConnectionStatus == null) {
            previousConnectionStatus = ConnectionStatus.NONE;
        }

        parcel.writeInt(previousConnectionStatus.ordinal());
        parcel.writeInt(attendeeId);
        // The boolean goes out as a byte, 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte((byte) (checkedIn ? 1 : 0));
    }

    public static final Parcelable.Creator<Attendee> CREATOR = new Parcelable.Creator<Attendee>() {
        public Attendee createFromParcel(Parcel parcel) {
            return new Attendee(parcel);
        }

        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };

    /**
     * Copies the listed profile fields of a User through the setters, while the connection,
     * attendee and check-in fields stay at their defaults. Nothing is copied when user is null.
     */
    public Attendee(User user) {
        if (user != null) {
            setPhoneNumber(user.getPhoneNumber());
            setUpdated(user.getUpdated());
            setLegacyUserId(user.getLegacyUserId());
            setFirstName(user.getFirstName());
            setAppProfile(user.getAppProfile());
            setGender(user.getGender());
            setCover(user.getCover());
            setEmail(user.getEmail());
            setHeadline(user.getHeadline());
            setUserAccountList(user.getUserAccountList());
            setAvatar(user.getAvatar());
            setLastName(user.getLastName());
            setId(user.getId());
        }
    }

    public Attendee(Parcel parcel) {
        super(parcel);

        invitationId = parcel.readLong();
        connectionId = parcel.readLong();
        connectionGuideName = parcel.readString();
        // values()[index] throws ArrayIndexOutOfBoundsException for a number outside the enum's
        // range.
        connectionStatus = ConnectionStatus.values()[parcel.readInt()];
        previousConnectionStatus = ConnectionStatus.values()[parcel.readInt()];
        attendeeId = parcel.readInt();
        checkedIn = (parcel.readByte() != 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
