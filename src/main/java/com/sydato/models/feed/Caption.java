/*
 * Wraps the English ("en-US") text of a caption, filled by Gson, compared by its text, and carried
 * through a Parcel as one string.
 */
package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

import java.io.Serializable;

public class Caption implements Parcelable, Serializable {

    public static final Creator<Caption> CREATOR = new Creator<Caption>() {
        @Override
        public Caption createFromParcel(Parcel source) {
            return new Caption(source);
        }

        @Override
        public Caption[] newArray(int size) {
            return new Caption[size];
        }
    };

    @SerializedName("en-US")
    private String mEnglish;

    /**
     * Package-private, so code outside this package builds a Caption only through Gson, which can
     * use it reflectively, or through the Parcel constructor.
     */
    Caption() {
    }

    /**
     * Two captions are equal when their English text matches; subclasses are accepted too.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null && Caption.class.isAssignableFrom(o.getClass())) {
            Caption caption = (Caption) o;
            equal = ComparisonUtil.equals(getEnglish(), caption.getEnglish());
        }
        return equal;
    }

    public String getEnglish() {
        return mEnglish;
    }

    public void setEnglish(String english) {
        mEnglish = english;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One string is the whole wire format; the Parcel constructor reads it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mEnglish);
    }

    public Caption(Parcel source) {
        mEnglish = source.readString();
    }

}
