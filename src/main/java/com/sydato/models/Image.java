/*
 * Gson and Parcelable model of one image's pixel size and url. getDimension picks the smaller or
 * the larger side according to its flag, equals and hashCode cover all three fields, and the
 * Parcel constructor reads the fields back in the order writeToParcel writes them.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One image of an ImageSet: its url and pixel size.
 */
public class Image implements Parcelable {

    // ImageSet.getBestForSize's minMaxDimension: compare by the smaller or the larger side
    private static final int MIN_DIMENSION = -1;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("url")
    private String url;

    public Image(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public int getDimension(int minMaxDimension) {
        // Any value other than MIN_DIMENSION selects the larger side. For an 800x600 image, -1
        // gives 600 and any other value gives 800.
        return minMaxDimension == MIN_DIMENSION ? Math.min(width, height) : Math.max(width, height);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Image)) {
            return false;
        }
        Image image = (Image) o;
        return width == image.width && height == image.height
                && (url != null ? url.equals(image.url) : image.url == null);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal images always hash alike.
        return 31 * (31 * width + height) + (url != null ? url.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order width, height, url must match the Image(Parcel) constructor; changing one side
        // requires changing the other.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.url);
    }

    protected Image(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.url = in.readString();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
