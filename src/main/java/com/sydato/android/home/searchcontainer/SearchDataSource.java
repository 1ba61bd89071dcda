/*
 * A generic source that runs a search for a query string.
 */
package com.sydato.android.home.searchcontainer;

public interface SearchDataSource<T> {
    public void search(String query);
}
