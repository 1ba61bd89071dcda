/*
 * An immutable schedule header made of an id and its text; the negative constants mark all-day and
 * ending headers.
 */
package com.sydato.android.model;

public class Header {
    public static final long ALL_DAY = -2;
    public static final long ENDING = -1;
    public final long id;
    public final String text;

    public Header(long id, String text){
        this.id = id;
        this.text = text;
    }
}
