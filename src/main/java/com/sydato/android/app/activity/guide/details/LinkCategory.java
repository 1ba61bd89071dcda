/*
 * Groups links under a category title parsed from JSON. parseList walks an array of category
 * objects, each with categoryTitle and links keys. The private list parse builds each Link, tags
 * its position from its index in the JSON array, and sorts by rank only when some link has one. A
 * JSONException from any entry aborts the whole parse.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.GuideBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkCategory {
    private String title;
    private List<Link> links = new ArrayList<>();

    public static LinkCategory parse(JSONObject json, GuideBundle bundle, Context c) throws JSONException {
        LinkCategory category = new LinkCategory();
        category.setTitle(json.getString("categoryTitle"));
        category.setLinks(parse(json.getJSONArray("links"), bundle, c));
        return category;
    }

    public static List<LinkCategory> parseList(JSONArray j, GuideBundle bundle, Context c) throws JSONException {
        List<LinkCategory> results = new ArrayList<>();
        for (int i = 0; i < j.length(); i++) {
            results.add(parse(j.getJSONObject(i), bundle, c));
        }
        return results;
    }

    public LinkCategory(){}

    public LinkCategory(String title, List<Link> links) {
        this.title = title;
        this.links = links;
    }

    /**
     * Positions come from JSON order and are set before any sort, so they reflect source order
     * rather than sorted order.
     */
    private static List<Link> parse(JSONArray j, GuideBundle bundle, Context c) throws JSONException {
        List<Link> results = new ArrayList<>();
        boolean hasRank = false;
        for (int i = 0; i < j.length(); i++) {
            Link link = Link.parse(j.getJSONObject(i), bundle, c);
            link.setPosition(i, j.length());
            results.add(link);
            // Accumulates whether any link carries a rank; once true, |= keeps it true.
            hasRank |= link.hasRank();
        }

        // Only do sorting if at least one has ranking
        if (hasRank) {
            // Uses Link.compareTo, which puts unranked links first and then sorts by ascending
            // rank; Collections.sort is stable.
            Collections.sort(results);
        }

        return results;
    }

    public List<Link> getLinks() {
        return links;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasTitle() {
        return !TextUtils.isEmpty(title);
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
