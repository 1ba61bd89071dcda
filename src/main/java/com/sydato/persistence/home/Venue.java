/*
 * Venue data that Gson fills from the home feed JSON, with an Address nested inside, and that
 * Android can carry between components as a Parcelable; writeToParcel and the Parcel constructor
 * handle the same four fields in the same order.
 */
package com.sydato.persistence.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The venue of a guide as the home feed sends it.
 */
public class Venue implements Parcelable {

    @SerializedName("name")
    private String name;

    /**
     * A primitive double defaults to 0.0 when the JSON lacks the key, so a missing coordinate
     * cannot be told apart from 0.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("address")
    private Address address;

    public Venue() {
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        // writeParcelable also records the Address class name, and a null address is written and
        // read back as null.
        dest.writeParcelable(address, flags);
    }

    protected Venue(Parcel in) {
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Address's class loader is passed so readParcelable can find Address.CREATOR.
        address = in.readParcelable(Address.class.getClassLoader());
    }

    public static final Creator<Venue> CREATOR = new Creator<Venue>() {
        @Override public Venue createFromParcel(Parcel source) {
            return new Venue(source);
        }

        @Override public Venue[] newArray(int size) {
            return new Venue[size];
        }
    };
}
