/*
 * Pages through Twitter search results by holding the next query from the previous result. next()
 * starts a search task for that query and returns the running task. A null query means there is no
 * further page, so call next only when hasNext is true.
 */
package com.sydato.android.network;

import android.content.Context;

import twitter4j.Query;

public class SearchPaging implements Paging {

    private final Context context;
    private final String filter;
    private final Query nextQuery;

    public SearchPaging(Context context, String filter, Query nextQuery) {
        this.context = context;
        this.filter = filter;
        this.nextQuery = nextQuery;
    }

    public boolean hasNext() {
        return nextQuery != null;
    }

    public StatusRequest next() {
        StatusRequest request = StatusRequest.getRequest(context, filter, nextQuery);
        request.execute();
        return request;
    }

}
