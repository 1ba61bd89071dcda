/*
 * A feed card that extends FeedCard's hash string, equality and parcelling with a list of photos.
 * createStringToHash appends one token per photo after the base string, equals adds a list
 * comparison to the base check, and the Parcel constructor reads the list after super has read its
 * own part.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.Photo;
import com.sydato.util.ComparisonUtil;

import java.util.ArrayList;
import java.util.List;

public class Photos extends FeedCard {

    @SerializedName("photos")
    List<Photo> photos;

    public Photos() {
        super();
    }

    @Override
    protected StringBuilder createStringToHash() {
        StringBuilder stringToHash = super.createStringToHash();

        if (photos != null) {
            for (Photo photo : photos) {
                // For example, photos with ids 3 and 7 append PHOTOID3PHOTOID7. Only the ids and
                // their order feed the hash string, not the other photo fields.
                stringToHash.append(String.format("PHOTOID%d", photo.getId()));
            }
        }

        return stringToHash;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Photos && super.equals(obj)
                && ComparisonUtil.equals(this.getPhotos(), ((Photos) obj).getPhotos());
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(photos);
    }

    public Photos(Parcel in) {
        super(in);
        // The list is created before reading, so after unparcelling photos is never null.
        photos = new ArrayList<>();
        in.readTypedList(photos, Photo.CREATOR);
    }

    public static final Parcelable.Creator<Photos> CREATOR = new Parcelable.Creator<Photos>() {
        public Photos createFromParcel(Parcel in) {
            return new Photos(in);
        }

        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };
}
