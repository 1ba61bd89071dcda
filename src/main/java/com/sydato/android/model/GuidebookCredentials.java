/*
 * Holds an account's email and password, builds a form-encoded query from them and parcels them so
 * they can pass between Android components.
 */
package com.sydato.android.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Email and password of a Guidebook account, sent to the login as the query "email=..&password=..".
 */
public class GuidebookCredentials implements Credentials {
    private final String email;
    private final String password;

    public GuidebookCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toQuery() {
        return "email=" + Uri.encode(email) + "&password=" + Uri.encode(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them back. Changing one order
        // without the other would swap email and password.
        dest.writeString(this.email);
        dest.writeString(this.password);
    }

    protected GuidebookCredentials(Parcel in) {
        this.email = in.readString();
        this.password = in.readString();
    }

    /**
     * Android rebuilds the object through CREATOR, which calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GuidebookCredentials> CREATOR = new Parcelable.Creator<GuidebookCredentials>() {
        @Override
        public GuidebookCredentials createFromParcel(Parcel source) {
            return new GuidebookCredentials(source);
        }

        @Override
        public GuidebookCredentials[] newArray(int size) {
            return new GuidebookCredentials[size];
        }
    };
}
