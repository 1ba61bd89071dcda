/*
 * Wraps a payload of any type with an integer view type taken from the fourteen constants, so one
 * list can hold banners, requests, attendees, search results and empty states. Items sort by view
 * type alone, in the order the constants are numbered.
 */
package com.sydato.attendees;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AttendeeAdapterItem<T> implements Comparable<AttendeeAdapterItem> {

    /**
     * These numbers set the order used by compareTo: lower values come first, so ALERT_BANNER
     * precedes everything and EMPTY_SEARCH comes last.
     */
    public static final int ALERT_BANNER = 0;
    public static final int SUGGESTED_CONNECTION = 1;
    public static final int NO_INCOMING_REQUESTS = 2;
    public static final int INCOMING_REQUESTS = 3;
    public static final int ADJUST_INCOMING_REQUEST_VIEW_ALL = 4;
    public static final int ADJUST_INCOMING_REQUEST_VIEW_LESS = 5;
    public static final int USER = 6;
    public static final int ATTENDEE = 7;
    public static final int CONNECTION = 8;
    public static final int SEARCH_RESULT_ATTENDEES = 9;
    public static final int SEARCH_RESULT_COMPANIES = 10;
    public static final int SEARCH_RESULT_TITLES = 11;
    public static final int EMPTY = 12;
    public static final int EMPTY_SEARCH = 13;

    T object;
    int viewType;

    @IntDef({ALERT_BANNER, SUGGESTED_CONNECTION, NO_INCOMING_REQUESTS, INCOMING_REQUESTS, ADJUST_INCOMING_REQUEST_VIEW_ALL, ADJUST_INCOMING_REQUEST_VIEW_LESS, USER, ATTENDEE, CONNECTION, SEARCH_RESULT_ATTENDEES, SEARCH_RESULT_COMPANIES, SEARCH_RESULT_TITLES, EMPTY, EMPTY_SEARCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

    public AttendeeAdapterItem(T object, @ViewType int type) {
        this.object = object;
        this.viewType = type;
    }

    public T getObject() {
        return object;
    }

    public
    @ViewType
    int getViewType() {
        return viewType;
    }

    public void setObject(T object) {
        this.object = object;
    }

    @Override
    public int compareTo(AttendeeAdapterItem item) {

        // A null argument makes this item sort before it.
        if (item == null) {
            return -1;
        }

        // For example, ATTENDEE (7) against USER (6) gives 1, so the user item comes first. Values
        // run from 0 to 13, so the difference cannot overflow. Two items with the same view type
        // compare as 0 whatever their payloads.
        return getViewType() - item.getViewType();
    }
}
