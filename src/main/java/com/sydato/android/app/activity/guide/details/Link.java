/*
 * Represents one linked item built from a JSON object. parse picks the event form when start_time
 * is present, whose subtitle is a formatted date or date range; otherwise it picks the default
 * form, whose subtitle is the label field. Both forms share parseCommon for image, title, gb_url
 * and an optional rank. Callers then derive a position kind (TOP, MIDDLE, BOTTOM, SOLO) from index
 * and count, and compareTo orders links by rank with unranked links first.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.GuideBundle;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

public class Link implements Comparable<Link> {

    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int MIDDLE = 2;
    public static final int SOLO = 3;

    /**
     * Expects six fractional-second digits and a numeric zone offset; parseLocalDateTime keeps the
     * parsed local fields as a LocalDateTime.
     */
    private static final DateTimeFormatter ISO_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");

    private String title;
    private String subtitle;
    private String gbUri;
    private Uri image;
    /**
     * Boxed so that null means no rank; hasRank and compareTo rely on that.
     */
    private Integer rank;
    /**
     * Holds one of TOP, BOTTOM, MIDDLE or SOLO, never a raw index.
     */
    private int position;

    /**
     * start_time is required (getString throws if absent), while end_time is optional. Returns
     * null for an empty start, a single date-time string relative to today when there is no end,
     * and a range string otherwise.
     */
    private static String getEventSubtitle(JSONObject json, Context c) throws JSONException {
        String start = json.getString("start_time");
        String end = json.optString("end_time");
        if (TextUtils.isEmpty(start)) {
            return null;
        }

        LocalDateTime startTime = ISO_FORMATTER.parseLocalDateTime(start);
        LocalDateTime endTime = null;
        if (!TextUtils.isEmpty(end)) {
            endTime = ISO_FORMATTER.parseLocalDateTime(end);
        }

        String date;
        if (endTime == null) {
            date = ScheduleUtil.getDateTimeString(c, startTime, LocalDate.now());
        } else {
            date = ScheduleUtil.getRangeStringWithDate(c, startTime, endTime);
        }

        return date;
    }

    /**
     * Presence of the start_time key alone, even with an empty value, routes to the event form.
     */
    public static Link parse(JSONObject json, GuideBundle bundle, Context c) throws JSONException {
        if (json.has("start_time")) {
            return parseEvent(json, bundle, c);
        }
        return parseDefault(json, bundle);
    }

    /**
     * image, title and gb_url are required keys, and getString throws JSONException when any is
     * missing. An empty image name yields a null Uri, so hasImage is false; otherwise the bundle
     * resolves the file name to a Uri.
     */
    private static Link parseCommon(JSONObject json, GuideBundle bundle) throws JSONException {
        Link link = new Link();
        String image = json.getString("image");
        link.setImage(TextUtils.isEmpty(image) ? null : bundle.getFileUri(image));
        link.setTitle(json.getString("title"));
        link.setGbUri(json.getString("gb_url"));

        // rank is optional; without it the field stays null and the link counts as unranked.
        if (json.has("rank")) {
            link.setRank(json.getInt("rank"));
        }

        return link;
    }

    private static Link parseDefault(JSONObject json, GuideBundle bundle) throws JSONException {
        Link link = parseCommon(json, bundle);
        link.setSubtitle(json.getString("label"));
        return link;
    }

    private static Link parseEvent(JSONObject json, GuideBundle bundle, Context c) throws JSONException {
        Link link = parseCommon(json, bundle);
        link.setSubtitle(getEventSubtitle(json, c));
        return link;
    }

    public String getGbUri() {
        return gbUri;
    }

    public Uri getImage() {
        return image;
    }

    public int getPosition() {
        return position;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The video URL is carried as the template query parameter of gbUri, so hasVideoUrl is true
     * only when that parameter exists.
     */
    public String getVideoUrl() {
        Uri uri = Uri.parse(gbUri);
        return uri.getQueryParameter("template");
    }

    public boolean hasGbUri() {
        return !TextUtils.isEmpty(gbUri);
    }

    public boolean hasImage() {
        return image != null;
    }

    public boolean hasRank() {
        return rank != null;
    }

    public boolean hasSubtitle() {
        return !TextUtils.isEmpty(subtitle);
    }

    public boolean hasVideoUrl() {
        return getVideoUrl() != null;
    }

    public void setGbUri(String gbUri) {
        this.gbUri = gbUri;
    }

    public void setImage(Uri image) {
        this.image = image;
    }

    /**
     * SOLO is checked before TOP because with a single link index 0 is both first and last. For
     * linkCount 3: index 0 gives TOP, 1 gives MIDDLE, 2 gives BOTTOM.
     */
    public void setPosition(int position, int linkCount) {
        boolean isFirst = (position == 0);
        boolean isLast = (position == linkCount - 1);
        if (linkCount == 1) {
            this.position = Link.SOLO;
        } else if (isFirst) {
            this.position = Link.TOP;
        } else if (isLast) {
            this.position = Link.BOTTOM;
        } else {
            this.position = Link.MIDDLE;
        }
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unranked links compare less than ranked ones and equal to each other. A stable sort
     * therefore keeps them first in their input order, followed by ranked links in ascending rank,
     * e.g. none, none, 1, 5.
     */
    @Override
    public int compareTo(Link other) {
        if (!hasRank()) {
            return other.hasRank() ? -1 : 0;
        }
        if (!other.hasRank()) {
            return 1;
        }
        return this.rank.compareTo(other.rank);
    }
}
