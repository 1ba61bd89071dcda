/*
 * Models a sign-in response whose Data extends the profile Data, adding a JWT string and a
 * password-change flag to the user. The parcel layout is the parent's user first, then the token,
 * then the flag as one byte. The Parcel constructor reads in that same order.
 */
package com.sydato.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydato.models.ServerResponseImpl;

public class UserSignInResponse extends ServerResponseImpl {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends UserProfileResponse.Data {
        private String jwt;
        private boolean passwordChangeNeeded;

        public String getJwt() {
            return jwt;
        }

        public boolean isPasswordChangeNeeded() {
            return passwordChangeNeeded;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }

        public void setPasswordChangeNeeded(boolean passwordChangeNeeded) {
            this.passwordChangeNeeded = passwordChangeNeeded;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent's part must be written first because the Parcel constructor calls
            // super(in) before reading jwt and the flag; swapping the order would misread the
            // parcel.
            super.writeToParcel(dest, flags);

            dest.writeString(this.jwt);
            // Stores the flag as 1 or 0; the reader treats any non-zero byte as true.
            dest.writeByte(this.passwordChangeNeeded ? (byte) 1 : (byte) 0);
        }


        public Data() {
        }

        /**
         * Builds Data from a token alone; the user stays null and passwordChangeNeeded is false.
         */
        public Data(String jwt) {
            this.jwt = jwt;
            this.passwordChangeNeeded = false;
        }

        protected Data(Parcel in) {
            super(in);

            this.jwt = in.readString();
            this.passwordChangeNeeded = in.readByte() != 0;
        }

        /**
         * Hides the parent's CREATOR, so a parcel written by this class is rebuilt as this
         * subclass together with its extra fields.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Parcelable
                .Creator<Data>() {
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
}
