/*
 * Pairs a page's payload with its integer type code, both fixed when the page is built.
 */
package com.sydato.android.app.activity.tour;

public class NavigationPage<T> {
    public final T data;
    public final int type;

    public NavigationPage(T data, int type) {
        this.data = data;
        this.type = type;
    }
}
