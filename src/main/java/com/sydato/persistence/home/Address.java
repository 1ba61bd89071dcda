/*
 * Holds a venue address as seven nullable strings that Gson fills from the JSON keys named in the
 * annotations, and lets Android carry it between components as a Parcelable, with CREATOR as the
 * entry point Android uses to rebuild instances from a Parcel.
 */
package com.sydato.persistence.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The address of a guide's venue as the home feed sends it.
 */
public class Address implements Parcelable {

    @SerializedName("address")
    private String address;

    @SerializedName("street")
    private String street;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("zipcode")
    private String zipcode;

    /**
     * Coordinates are kept as text here, unlike the doubles in Venue.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    /**
     * Gson uses this no-argument constructor when it builds instances from JSON.
     */
    public Address() {
    }

    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a field missing from the feed survives the round trip as
        // null.
        dest.writeString(address);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zipcode);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; since a Parcel stores
     * no field names, reordering either side silently shifts every later value into the wrong
     * field.
     */
    protected Address(Parcel in) {
        address = in.readString();
        street = in.readString();
        city = in.readString();
        state = in.readString();
        zipcode = in.readString();
        latitude = in.readString();
        longitude = in.readString();
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
