/*
 * Reports the outcome of an RSS load as a list of items plus an ERROR_CODE that names success or a
 * failure kind. Nothing here ties the list to the code, so a subscriber should check getErrCode
 * before reading the items.
 */
package com.sydato.android.messaging.event;

import com.sydato.android.model.RssItem;
import com.sydato.util.eventbus.Event;

import java.util.ArrayList;

public class RssLoaded extends Event {

    public enum ERROR_CODE {
        SUCCESS, NO_CONNECTION, INVALID_URL
    }

    private ERROR_CODE errCode;
    private ArrayList<RssItem> rssItems;

    public RssLoaded(ArrayList<RssItem> rssItems, ERROR_CODE errCode) {
        super();
        this.rssItems = rssItems;
        this.errCode = errCode;
    }

    public ERROR_CODE getErrCode() {
        return errCode;
    }

    public ArrayList<RssItem> getRssItems() {
        return rssItems;
    }
}
