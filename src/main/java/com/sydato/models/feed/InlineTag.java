/*
 * Marks a Tag over a range of text positions from mLocationStart up to mLocationEnd, both held as
 * absolute offsets. updateLocation shifts the whole range when the text around it moves. The tag
 * and both offsets round-trip through a Parcel in a fixed order.
 */
package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class InlineTag implements Parcelable {

    public static final Creator<InlineTag> CREATOR = new Creator<InlineTag>() {
        @Override
        public InlineTag createFromParcel(Parcel source) {
            return new InlineTag(source);
        }

        @Override
        public InlineTag[] newArray(int size) {
            return new InlineTag[size];
        }
    };

    private Tag mTag;
    private int mLocationStart;
    private int mLocationEnd;

    public InlineTag() {
    }

    /**
     * Always returns a new list: empty for a null input, otherwise the non-null entries in their
     * original order. For example, [a, null, b] gives [a, b].
     */
    @NonNull
    public static ArrayList<InlineTag> convertToArrayList(List<InlineTag> list) {
        if  (list == null) {
            return new ArrayList<>();
        }

        ArrayList<InlineTag> arrayList = new ArrayList<>();
        // skip null entries
        for (InlineTag tag : list) {
            if (tag != null) {
                arrayList.add(tag);
            }
        }
        return arrayList;
    }

    public int getLocationEnd() {
        return mLocationEnd;
    }

    public int getLocationStart() {
        return mLocationStart;
    }

    public Tag getTag() {
        return mTag;
    }

    public void setTag(Tag tag) {
        mTag = tag;
    }

    /**
     * Shifts both ends by the same amount, so the length is kept. For example, start 5 and end 9
     * with offset 3 become 8 and 12. A negative offset moves the range earlier.
     */
    public void updateLocation(int offset) {
        mLocationStart += offset;
        mLocationEnd += offset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null tag is replaced with a new Tag before writing, so readers always receive a Tag
     * object. This also changes the tag held by this instance.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mTag == null) {
            mTag = new Tag();
        }

        dest.writeParcelable(mTag, flags);
        dest.writeInt(mLocationStart);
        dest.writeInt(mLocationEnd);
    }

    /**
     * The third argument is a length, not an end position. For example, start 4 with length 6
     * stores end 10.
     */
    public InlineTag(Tag tag, int start, int length) {
        this.mTag = tag;
        this.mLocationStart = start;
        this.mLocationEnd = start + length;
    }

    /**
     * Reads the tag first, then start, then end, in the same order writeToParcel uses.
     */
    public InlineTag(Parcel source) {
        mTag = source.readParcelable(Tag.class.getClassLoader());
        mLocationStart = source.readInt();
        mLocationEnd = source.readInt();
    }
}
