/*
 * Holds one location record from the locations endpoints. Gson fills each @Expose field from the
 * JSON name in its @SerializedName. The class is also Parcelable so it can move between Android
 * components. writeToParcel and the Parcel constructor must list the fields in the same order and
 * with matching types, because a Parcel is read by position; a new field has to go in the same
 * place in both. toString returns the name in the default locale.
 */
package com.sydato.android.admin.sessions.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sydato.models.TranslatableField;

public class Location implements Parcelable {

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("session_count")
    private int sessionCount;

    @Expose
    @SerializedName("item_count")
    private int itemCount;

    /**
     * Creation and update times are kept as raw strings; nothing here parses them.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("last_updated")
    private String lastUpdated;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("location_type")
    private String locationType;

    /**
     * Name and description are TranslatableField values that carry their own locale variants.
     */
    @Expose
    @SerializedName("name")
    private TranslatableField name;

    @Expose
    @SerializedName("description")
    private TranslatableField description;

    /**
     * Coordinates stay 0.0 when the JSON leaves them out, because Gson keeps the field default.
     */
    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("guide")
    private int guide;

    /**
     * A nested Address, which is written to and read from the parcel as a Parcelable of its own.
     */
    @Expose
    @SerializedName("address")
    private Address address;

    public Address getAddress() {
        return address;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public TranslatableField getDescription() {
        return description;
    }

    public int getGuide() {
        return guide;
    }

    public int getId() {
        return id;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationType() {
        return locationType;
    }

    public double getLongitude() {
        return longitude;
    }

    public TranslatableField getName() {
        return name;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(TranslatableField description) {
        this.description = description;
    }

    public void setGuide(int guide) {
        this.guide = guide;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(TranslatableField name) {
        this.name = name;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Requires name to be set; returns its text for the default locale.
        return getName().getWithDefaultLocale();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the order the Parcel constructor reads them back.
        dest.writeInt(this.id);
        dest.writeString(this.url);
        dest.writeInt(this.sessionCount);
        dest.writeInt(this.itemCount);
        dest.writeString(this.createdAt);
        dest.writeString(this.lastUpdated);
        dest.writeString(this.uuid);
        dest.writeString(this.locationType);
        // A null nested value is written as a null marker and comes back as null.
        dest.writeParcelable(this.name, flags);
        dest.writeParcelable(this.description, flags);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.guide);
        dest.writeParcelable(this.address, flags);
    }

    /**
     * The no-arg constructor lets Gson and callers build an empty record and fill it through the
     * setters.
     */
    public Location() {
    }

    /**
     * Reads in exactly the order of writeToParcel; the nested values need their class loaders to
     * find their own CREATOR.
     */
    protected Location(Parcel in) {
        this.id = in.readInt();
        this.url = in.readString();
        this.sessionCount = in.readInt();
        this.itemCount = in.readInt();
        this.createdAt = in.readString();
        this.lastUpdated = in.readString();
        this.uuid = in.readString();
        this.locationType = in.readString();
        this.name = in.readParcelable(TranslatableField.class.getClassLoader());
        this.description = in.readParcelable(TranslatableField.class.getClassLoader());
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.guide = in.readInt();
        this.address = in.readParcelable(Address.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
