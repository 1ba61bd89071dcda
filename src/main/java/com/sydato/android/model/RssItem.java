/*
 * Reads one RSS item from an XmlPullParser that the caller has already placed inside an item
 * element, walking events until the item's closing tag or the end of the document. The text of the
 * title, description, link, pubDate, guid and image children, matched ignoring case, is stored as
 * plain strings, and every other tag is stepped over. The parser is left on the item's end tag, so
 * the caller must move it on. getDate turns the stored pubDate text into a Date on demand.
 */
package com.sydato.android.model;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssItem {

    private String description;
    private String encoding;
    private String guid;
    private String link;
    private String pubDate;
    private String title;
    private String imageUrl = null;

    public RssItem(XmlPullParser xmlPullParser) {
        Integer event = null;
        try {
            String encoding = xmlPullParser.getInputEncoding();
            if (encoding != null) {
                setEncoding(encoding);
            }
            event = xmlPullParser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = xmlPullParser.getName();
            // getName is null for text events, but the END_TAG test runs first and short-circuits,
            // so name is only read when it is set.
            if((event == XmlPullParser.END_TAG) && name.equalsIgnoreCase("item")){
                break;
            }
            try {
                if (event == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("title")) {
                        // nextText consumes the element's text and leaves the parser on its end
                        // tag, which the next() call below then steps past.
                        setTitle(xmlPullParser.nextText());
                    } else if (name.equalsIgnoreCase("description")) {
                        setDescription(xmlPullParser.nextText());
                    } else if (name.equalsIgnoreCase("link")) {
                        setLink(xmlPullParser.nextText());
                    } else if (name.equalsIgnoreCase("pubDate")) {
                        setPubDate(xmlPullParser.nextText());
                    } else if (name.equalsIgnoreCase("guid")) {
                        setGuid(xmlPullParser.nextText());
                    } else if (name.equalsIgnoreCase("image")) {
                        setImageUrl(xmlPullParser.nextText());
                    }
                }
                event = xmlPullParser.next();
            }
            catch (XmlPullParserException e) {
                e.printStackTrace();
                // After a malformed event the loop tries to advance one step and carry on. A
                // second failure or an I/O error ends the item with whatever fields were already
                // read.
                try {
                    event = xmlPullParser.next();
                } catch (XmlPullParserException | IOException e2) {
                    break;
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    public Date getDate(){
        // Locale.US keeps English weekday and month abbreviations parseable on devices set to
        // other locales. A new formatter is made on each call because SimpleDateFormat keeps
        // mutable state.
        SimpleDateFormat date_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",
            Locale.US);
        Date myDate = null;
        try {
            if (pubDate != null) {
                myDate = date_format.parse(pubDate);
            }
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when pubDate was never set or does not match the pattern.
        return myDate;
    }

    public String getDescription() {
        return description;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getGuid() {
        return guid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
