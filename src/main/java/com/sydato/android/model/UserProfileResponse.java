/*
 * Wraps a server response whose payload is a Data object carrying a User, and makes it Parcelable.
 * writeToParcel writes only data, and Data writes only its user, so nothing from
 * ServerResponseImpl goes into the parcel through this class.
 */
package com.sydato.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydato.models.ServerResponseImpl;
import com.sydato.models.User;

public class UserProfileResponse extends ServerResponseImpl implements Parcelable {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Not final, with a protected user field, so UserSignInResponse.Data can extend it and append
     * its own fields after the user.
     */
    public static class Data implements Parcelable {
        protected User user;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.user, flags);
        }

        public Data() {
        }

        /**
         * Must read in the same order writeToParcel writes; subclasses read their extra fields
         * only after this user read returns.
         */
        protected Data(Parcel in) {
            // Uses User's class loader so the parcelled User can be re-created; a null user
            // written by writeParcelable reads back as null.
            this.user = in.readParcelable(User.class.getClassLoader());
        }

        /**
         * Required by Parcelable so Android can rebuild Data; it delegates to the Parcel
         * constructor.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }


    public UserProfileResponse() {
    }

    // PARCELABLE IMPLEMENTATION
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    /**
     * Reads data with Data's class loader, matching the single writeParcelable call in
     * writeToParcel.
     */
    protected UserProfileResponse(Parcel in) {
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserProfileResponse> CREATOR = new Parcelable
            .Creator<UserProfileResponse>() {
        @Override
        public UserProfileResponse createFromParcel(Parcel source) {
            return new UserProfileResponse(source);
        }

        @Override
        public UserProfileResponse[] newArray(int size) {
            return new UserProfileResponse[size];
        }
    };
}
