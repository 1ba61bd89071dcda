/*
 * Loads and parses an RSS feed off the main thread and posts the outcome as an RssLoaded event.
 * doInBackground turns the URL string into a URL, fetches and parses the feed with RssUtil, and
 * maps each failure to an error code with no items. onPostExecute posts the event unless the task
 * was cancelled.
 */
package com.sydato.android.network;

import android.os.AsyncTask;

import com.sydato.android.messaging.event.RssLoaded;
import com.sydato.android.model.RssItem;
import com.sydato.android.parsing.RssUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class RssRequest extends AsyncTask<Void, Void, RssLoaded> {

    private final String url;

    public RssRequest(String url) {
        this.url = url;
    }

    @Override
    protected RssLoaded doInBackground(Void... nothing) {
        URL parsedUrl;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException e) {
            return new RssLoaded(null, RssLoaded.ERROR_CODE.INVALID_URL);
        }

        ArrayList<RssItem> items = null;
        try {
            // Connection failures map to NO_CONNECTION, while malformed XML is reported as
            // INVALID_URL, the same code as an address that cannot be parsed.
            items = RssUtil.parseFeed(RssUtil.getXmlPullParserFromUrl(parsedUrl));
        } catch (IOException e) {
            return new RssLoaded(null, RssLoaded.ERROR_CODE.NO_CONNECTION);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return new RssLoaded(null, RssLoaded.ERROR_CODE.INVALID_URL);
        }
        return new RssLoaded(items, RssLoaded.ERROR_CODE.SUCCESS);
    }

    @Override
    protected void onPostExecute(RssLoaded rssLoaded) {
        if (!isCancelled() && rssLoaded != null) {
            rssLoaded.post();
        }
    }
}
