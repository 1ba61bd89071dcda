/*
 * Feed card that carries a list of session ids on top of FeedCard's fields. Hashing appends one
 * marker per id after the parent's text, and equals adds a list comparison to the parent check.
 * The parcel methods write and then read that list after the parent's data.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

import java.util.ArrayList;
import java.util.List;

public class SessionCard extends FeedCard {

    @SerializedName("sessions")
    List<Integer> sessionIds;

    public SessionCard() {
    }

    @Override
    protected StringBuilder createStringToHash() {
        StringBuilder stringToHash = super.createStringToHash();

        if (sessionIds != null) {
            for (int sessionId : sessionIds) {
                // Ids are appended in list order, so [4, 9] adds "SESSIONID4SESSIONID9". A null
                // list adds nothing.
                stringToHash.append(String.format("SESSIONID%d", sessionId));
            }
        }

        return stringToHash;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if (obj != null) {
            if (SessionCard.class.isAssignableFrom(obj.getClass())) {
                SessionCard sessionCard = (SessionCard) obj;

                if (super.equals(obj)) {
                    if (ComparisonUtil.equals(this.getSessionIds(), sessionCard.getSessionIds())) {
                        isEqual = true;
                    }
                }
            }
        }

        return isEqual;
    }

    public List<Integer> getSessionIds() {
        return sessionIds;
    }

    public void setSessionIds(List<Integer> sessionIds) {
        this.sessionIds = sessionIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Null is replaced on this object by an empty list before writing, so the reader always
        // gets a list to fill.
        if (sessionIds == null) {
            sessionIds = new ArrayList<>();
        }
        dest.writeList(sessionIds);

    }

    public SessionCard(Parcel in) {
        super(in);

        // readList fills the list it is given, so the list must exist first; the result is never
        // null.
        sessionIds = new ArrayList<>();
        in.readList(sessionIds, SessionCard.class.getClassLoader());

    }

    public static final Creator<SessionCard> CREATOR = new Creator<SessionCard>() {
        @Override
        public SessionCard createFromParcel(Parcel source) {
            return new SessionCard(source);
        }

        @Override
        public SessionCard[] newArray(int size) {
            return new SessionCard[size];
        }
    };
}
