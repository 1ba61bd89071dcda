/*
 * Finds a video among the links of a guide's details. It parses the context's links JSON into
 * categories, using the downloaded guide's bundle. It then scans the categories, and the links
 * within each, in order.
 */
package com.sydato.android.app.activity.video;

import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.app.activity.guide.details.Link;
import com.sydato.android.app.activity.guide.details.LinkCategory;
import com.sydato.persistence.guideset.GuideSet;

import org.json.JSONArray;
import org.json.JSONException;

public class VideoUtil {

    /**
     * The first of the details' links that carries a video, or null.
     */
    public static Link getVideoLink(DetailsContext context) {
        // Without a links string there is nothing to parse.
        if (context == null || context.getLinks() == null) {
            return null;
        }
        try {
            for (LinkCategory category : LinkCategory.parseList(new JSONArray(context.getLinks()),
                    GuideSet.get().getDownloadedWithId(context.guide.getId().intValue()).getBundle(), context)) {
                for (Link link : category.getLinks()) {
                    if (link.hasVideoUrl()) {
                        return link;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed links JSON counts as no video rather than an error.
            return null;
        }
        return null;
    }
}
