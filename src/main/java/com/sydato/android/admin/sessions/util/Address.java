/*
 * Holds the four address parts that Gson fills from the admin API's JSON, and joins them into one
 * display line. Parcelable lets an Address be passed between components; writeToParcel and the
 * Parcel constructor handle the four strings in the same order, and the two must stay matched.
 */
package com.sydato.android.admin.sessions.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A location's postal address as the admin API returns it.
 */
public class Address implements Parcelable {

    @Expose
    @SerializedName("street")
    private String street;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("zipcode")
    private String zipcode;

    /**
     * The address on one line, e.g. "Alexanderstr. 11, Berlin, BE 10178".
     */
    public String getAddress() {
        // Empty parts are dropped before joining, so no stray separators appear: with street and
        // city empty, state "BE" and zipcode "10178", the result is "BE 10178"; with all four
        // empty, the result is an empty string.
        return TextUtils.join(", ", nonEmpty(street, city, TextUtils.join(" ", nonEmpty(state, zipcode))));
    }

    /**
     * Null counts as empty here, because TextUtils.isEmpty treats null and "" the same.
     */
    private static List<String> nonEmpty(String... values) {
        List<String> list = new ArrayList<>();
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                list.add(value);
            }
        }
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.zipcode);
    }

    public Address() {
    }

    protected Address(Parcel in) {
        this.street = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.zipcode = in.readString();
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
