/*
 * A card type with no fields or behaviour beyond FeedCard. It gives "join_the_fun" its own class
 * for Gson and parcels.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

public class JoinTheFun extends FeedCard {

    public JoinTheFun() {
        super();
    }

    public JoinTheFun(Parcel in) {
        super(in);
    }

    /**
     * Lets unparceling produce a JoinTheFun instead of a plain FeedCard.
     */
    public static final Parcelable.Creator<JoinTheFun> CREATOR
            = new Parcelable.Creator<JoinTheFun>() {
        public JoinTheFun createFromParcel(Parcel in) {
            return new JoinTheFun(in);
        }

        public JoinTheFun[] newArray(int size) {
            return new JoinTheFun[size];
        }
    };

}
