/*
 * Holds the next timeline page number for a user filter. hasMore stores page+1, and noMore stores
 * 0, which hasNext treats as the end. next() starts a timeline task for the stored page and
 * returns it.
 */
package com.sydato.android.network;

import android.content.Context;

public class TimelinePaging implements Paging {

    private final Context context;
    private final String filter;
    private final int nextPage;

    private TimelinePaging(Context context, String filter, int page) {
        this.context = context;
        this.filter = filter;
        this.nextPage = page + 1;
    }

    public static TimelinePaging hasMore(Context context, String filter, int page) {
        return new TimelinePaging(context, filter, page);
    }

    public static TimelinePaging noMore() {
        // Adding one to -1 gives nextPage 0, so hasNext is false; context and filter are null
        // here, so next must not be called.
        return new TimelinePaging(null, null, -1);
    }

    public boolean hasNext() {
        return nextPage > 0;
    }

    public StatusRequest next() {
        StatusRequest request = StatusRequest.getRequest(context, filter, nextPage);
        request.execute();
        return request;
    }

}
