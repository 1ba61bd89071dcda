/*
 * Holds one session record that Gson maps from the JSON keys named in the field annotations and
 * that Android can pass between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel stores values by
 * position. CREATOR hands each Parcel to that constructor. The fields id, guide and allDay are
 * wrapper types read through primitive getters, so they must be set before those getters run or
 * before the object is parceled.
 */
package com.sydato.android.admin.sessions.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sydato.android.util.DiffPolicy;
import com.sydato.models.TranslatableField;

import java.util.ArrayList;
import java.util.List;

public class Session implements Parcelable {

    @Expose
    @SerializedName("url")
    @DiffPolicy(policy = 3)
    private String url;

    @Expose
    @SerializedName("description_html")
    @DiffPolicy
    private TranslatableField descriptionHtml;

    @Expose
    @SerializedName("created_at")
    @DiffPolicy(policy = 3)
    private String createdAt;

    @Expose
    @SerializedName("last_updated")
    @DiffPolicy(policy = 3)
    private String lastUpdated;

    @Expose
    @SerializedName("uuid")
    @DiffPolicy(policy = 3)
    private String uuid;

    @Expose
    @SerializedName("start_time")
    @DiffPolicy
    private String startTime;

    @Expose
    @SerializedName("end_time")
    @DiffPolicy
    private String endTime;

    @Expose
    @SerializedName("all_day")
    @DiffPolicy
    private Boolean allDay;

    @Expose
    @SerializedName("name")
    @DiffPolicy
    private TranslatableField name;

    @Expose
    @SerializedName("guide")
    @DiffPolicy(policy = 3)
    private Integer guide;

    /**
     * Starts as an empty list, so a freshly constructed instance returns a list rather than null
     * until something replaces it.
     */
    @Expose
    @SerializedName("locations")
    @DiffPolicy
    private List<Integer> locations = new ArrayList<>();

    @Expose
    @SerializedName("id")
    @DiffPolicy(policy = 3)
    private Integer id;

    public Session() {
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public TranslatableField getDescriptionHtml() {
        return descriptionHtml;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Unboxes the Integer field, so calling this while guide is null throws NullPointerException.
     */
    public int getGuide() {
        return guide;
    }

    /**
     * Unboxes id in the same way, so id must have been set first.
     */
    public int getId() {
        return id;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public List<Integer> getLocations() {
        return locations;
    }

    public TranslatableField getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Unboxes the Boolean, so allDay must be set before this is called.
     */
    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescriptionHtml(TranslatableField descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGuide(int guide) {
        this.guide = guide;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLocations(List<Integer> locations) {
        this.locations = locations;
    }

    public void setName(TranslatableField name) {
        this.name = name;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format, and each one must line up with the
        // matching read in Session(Parcel). Because id, allDay and guide are unboxed here, they
        // must be non-null to parcel.
        dest.writeInt(this.id);
        dest.writeString(this.url);
        dest.writeParcelable(this.descriptionHtml, flags);
        dest.writeString(this.createdAt);
        dest.writeString(this.lastUpdated);
        dest.writeString(this.uuid);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        // The boolean is stored as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte counts as true.
        dest.writeByte(this.allDay ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.name, flags);
        dest.writeInt(this.guide);
        dest.writeList(this.locations);
    }

    /**
     * The Parcelable contract requires this static field, and Android looks it up by name to
     * rebuild Session instances and arrays.
     */
    public static final Parcelable.Creator<Session> CREATOR = new Parcelable.Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel source) {
            return new Session(source);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };

    /**
     * Reads the values back in the order writeToParcel wrote them, so adding or reordering a field
     * means changing both methods together.
     */
    protected Session(Parcel in) {
        this.id = in.readInt();
        this.url = in.readString();
        // Passing TranslatableField's class loader lets the Parcel create the nested Parcelable.
        this.descriptionHtml = in.readParcelable(TranslatableField.class.getClassLoader());
        this.createdAt = in.readString();
        this.lastUpdated = in.readString();
        this.uuid = in.readString();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.allDay = in.readByte() != 0;
        this.name = in.readParcelable(TranslatableField.class.getClassLoader());
        this.guide = in.readInt();
        // readList appends into an existing list, so a fresh one is created first.
        this.locations = new ArrayList<Integer>();
        in.readList(this.locations, Integer.class.getClassLoader());
    }
}
