/*
 * A named subspace identified by uid, with an icon ImageSet, that can be passed through an Android
 * Parcel and is compared by value.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Subspace implements Parcelable {
    @SerializedName("uid")
    private String uid;
    @SerializedName("name")
    private String name;
    @SerializedName("icon_image")
    private ImageSet iconImage;

    public Subspace(String uid, String name, ImageSet iconImage) {
        this.uid = uid;
        this.name = name;
        this.iconImage = iconImage;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public ImageSet getIconImage() {
        return iconImage;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconImage(ImageSet iconImage) {
        this.iconImage = iconImage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so a subclass instance is never equal to a Subspace.
        if (o == null || Subspace.class != o.getClass()) return false;

        Subspace subspace = (Subspace) o;

        if (uid != null ? !uid.equals(subspace.uid) : subspace.uid != null) return false;
        if (name != null ? !name.equals(subspace.name) : subspace.name != null) return false;
        // Delegates to ImageSet.equals, which compares the lists element by element in order.
        return iconImage != null ? iconImage.equals(subspace.iconImage) : subspace.iconImage == null;

    }

    /**
     * Combines the same three fields as equals, with 31 as the multiplier, so equal objects get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (iconImage != null ? iconImage.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.name);
        // If iconImage is null, the Parcel records an empty list marker, and the constructor then
        // rebuilds an empty ImageSet rather than null.
        dest.writeList(this.iconImage);
    }

    protected Subspace(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        // readList appends to an existing list, so a fresh ImageSet must exist first; the read
        // order uid, name, list matches writeToParcel.
        this.iconImage = new ImageSet();
        // Uses the Image class loader so the Parcel can rebuild each Image element.
        in.readList(this.iconImage, Image.class.getClassLoader());
    }

    public static final Creator<Subspace> CREATOR = new Creator<Subspace>() {
        @Override
        public Subspace createFromParcel(Parcel source) {
            return new Subspace(source);
        }

        @Override
        public Subspace[] newArray(int size) {
            return new Subspace[size];
        }
    };
}
