/*
 * Holds a mutable width and height pair that can be written to an Android Parcel or through Java
 * serialization; two instances are equal when both numbers match.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageDimensions implements Parcelable, Serializable {

    private int mWidth;
    private int mHeight;


    public ImageDimensions() {
    }

    public ImageDimensions(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean equals(Object o) {
        // isAssignableFrom also accepts subclasses of ImageDimensions, and a null argument goes to
        // the false branch.
        if (o != null && ImageDimensions.class.isAssignableFrom(o.getClass())) {
            ImageDimensions other = (ImageDimensions) o;
            return getWidth() == other.getWidth() &&
                    getHeight() == other.getHeight();
        } else {
            return false;
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes width then height; the Parcel constructor reads them in the same order, and
        // changing only one side would swap the two values.
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
    }

    public ImageDimensions(Parcel in) {
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
    }

    public static final Creator<ImageDimensions> CREATOR = new Creator<ImageDimensions>() {
        public ImageDimensions createFromParcel(Parcel source) {
            return new ImageDimensions(source);
        }

        public ImageDimensions[] newArray(int size) {
            return new ImageDimensions[size];
        }
    };

}
