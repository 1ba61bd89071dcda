/*
 * Static helpers for RSS feeds: getXmlPullParserFromUrl downloads a feed with OkHttp and wraps it
 * in an XmlPullParser, and parseFeed walks that parser's events, building one RssItem for each
 * item start tag. findImgUrl pulls the first image address out of an item's description, and
 * dateEquals compares two dates by calendar day.
 */
package com.sydato.android.parsing;

import com.sydato.android.model.RssItem;

import okhttp3.Request;
import okhttp3.OkHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RssUtil {

    /**
     * Searches the description for an image,
     * and returns its link (or null in case of no image)
     * @param item The RssItem
     * @return The first image URL in the item description (or null if no image)
     */
    public static String findImgUrl(RssItem item) {
        String description = item.getDescription();
        if ( description == null ) {
            return null;
        }

        String page = description;
        String regExpImg, tmpImg;
        String host = "";
        Pattern ptrn;
        Matcher mchr;

        // search for image
        regExpImg = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        ptrn = Pattern.compile(regExpImg);
        mchr = ptrn.matcher( page );
        URL url;
        if ( mchr.find() ) {
            tmpImg = mchr.group(1);
            if (tmpImg.startsWith("/")) {
                try {
                    url = new URL(item.getLink());
                    host = "http://" + url.getHost();
                } catch (MalformedURLException ex) {}
                return host + tmpImg;
            }
            return tmpImg;
        } else {
            return null;
        }
    }

    /**
     * Returns true only when both dates share day, month and year in the default time zone; time
     * of day is ignored, and a null date gives false.
     */
    public static boolean dateEquals(Date date1, Date date2) {
        if (date1 == null || date2 == null) return false;
        GregorianCalendar cal1 = new GregorianCalendar();
        cal1.setTime(date1);
        GregorianCalendar cal2 = new GregorianCalendar();
        cal2.setTime(date2);
        return cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    private static InputStream getInputStreamFromUrl(URL url) throws IOException {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        // The body is held in memory, so the returned stream does not depend on the network
        // response.
        return new ByteArrayInputStream(okHttpClient.newCall(request).execute().body().bytes()); // read whole, which closes the response
    }

    public static XmlPullParser getXmlPullParserFromUrl(URL url) throws IOException, XmlPullParserException {
        InputStream inputStream = getInputStreamFromUrl(url);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        // A null encoding lets the parser detect the encoding itself.
        parser.setInput(inputStream, null);
        return parser;
    }

    public static ArrayList<RssItem> parseFeed(XmlPullParser parser) {
        ArrayList<RssItem> rssItems = new ArrayList<RssItem>();
        try {
            int eventType = parser.getEventType();
            RssItem currentItem;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                eventType = parser.getEventType();

                // The START_TAG check comes first because name is null for non-tag events, so
                // equalsIgnoreCase is only reached with a tag name.
                if (eventType == XmlPullParser.START_TAG && name.equalsIgnoreCase("item")) {
                    currentItem = new RssItem(parser);
                    rssItems.add(currentItem);
                }
                // An IOException here or a parse error stops the loop, and the items collected so
                // far are still returned.
                try {
                    parser.next();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    break;
                }
            }
        } catch (XmlPullParserException ex) {
        }
        return rssItems;
    }
}
