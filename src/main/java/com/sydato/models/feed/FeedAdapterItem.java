/*
 * Pairs a feed object with an integer view type, which a list adapter can use to choose a row
 * layout. compareTo orders items by view type in ascending order.
 */
package com.sydato.models.feed;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FeedAdapterItem<T> implements Comparable<FeedAdapterItem>{

    public static final int BANNER = 0;
    public static final int COMMENT = 1;
    public static final int ADMIN = 2;
    public static final int JOIN_THE_FUN = 3;
    public static final int PHOTOS_ADDED = 6;
    public static final int PHOTOS_POPULAR = 7;
    public static final int PHOTOS_RECENT = 8;
    public static final int UPCOMING_SESSION = 9;
    public static final int MOST_POPULAR_SESSION = 10;
    public static final int MY_SCHEDULE = 11;
    public static final int LIMITED_SPACE_SESSION = 12;
    public static final int SPONSOR = 13;
    public static final int EMPTY = 14;

    /**
     * These annotations are checked only at source level, through lint. Values 4 and 5 are not
     * defined, so ints outside this set are flagged but still compile if forced.
     */
    @IntDef({
        BANNER,
        COMMENT,
        ADMIN,
        JOIN_THE_FUN,
        PHOTOS_ADDED,
        PHOTOS_POPULAR,
        PHOTOS_RECENT,
        UPCOMING_SESSION,
        MOST_POPULAR_SESSION,
        MY_SCHEDULE,
        LIMITED_SPACE_SESSION,
        SPONSOR,
        EMPTY
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {}

    @ViewType
    int mViewType;
    /**
     * Has no constraint tying its type to mViewType; callers must pair them consistently.
     */
    T mObject;

    public FeedAdapterItem(T object, @ViewType int viewType) {
        mObject = object;
        mViewType = viewType;
    }

    public T getObject() {
        return mObject;
    }

    @ViewType
    public int getViewType() {
        return mViewType;
    }

    /**
     * Subtracting the view types gives the order. For example, COMMENT (1) compared with SPONSOR
     * (13) gives -12, so the comment sorts first. The constants are small, so the subtraction
     * cannot overflow.
     */
    @Override
    public int compareTo(FeedAdapterItem item) {

        // A null argument returns -1, placing this item before null.
        if (item == null) {
            return -1;
        }

        return getViewType() - item.getViewType();
    }
}
