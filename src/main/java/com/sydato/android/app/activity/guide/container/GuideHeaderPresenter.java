/*
 * Builds the text and images for a guide's header: a title, two optional subtitle lines and two
 * icon image sets. refreshDescriptionStack rebuilds the subtitle stack on every call. It pushes
 * the date string first and then the city/state string, each only when it is non-empty.
 * getSubtitle1 takes the top entry and getSubtitle2 takes the entry below it, so each call stands
 * alone and the two can be made in any order.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.models.ImageSet;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.VenuePersistence;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.Stack;

public class GuideHeaderPresenter {

    private final Guide guide;
    private final long guideId;
    private final VenuePersistence venuePersistence;

    private final GuideBundle bundle;
    private final String productIdentifier;

    private final Stack<String> descriptionStack = new Stack<String>();

    public GuideHeaderPresenter(Guide guide, GuideBundle bundle, VenuePersistence venuePersistence) {
        this.guide = guide;
        this.guideId = guide.getGuideId();
        this.venuePersistence = venuePersistence;
        this.productIdentifier = guide.getProductIdentifier();
        this.bundle = bundle;
    }

    /**
     * Joins city and state as "city, state" and falls back to whichever one is non-empty. It
     * returns null when both are empty; for example, city "Austin" with an empty state gives
     * "Austin".
     */
    public static String makeCityStateString(GuideVenue venue) {

        String city = venue.getCity();
        String state = venue.getState();

        if(TextUtils.isEmpty(city)) {
            return TextUtils.isEmpty(state) ? null : state;
        } else {
            return TextUtils.isEmpty(state) ? city : String.format("%s, %s", city, state);
        }
    }

    private void refreshDescriptionStack(Context context) {
        descriptionStack.clear();
        GuideVenue venue = venuePersistence.getVenue(guideId);
        String dateString = GlobalsUtil.GUIDE.getSummary().getDateString(context);
        String city = makeCityStateString(venue);
        if (!TextUtils.isEmpty(dateString)) {
            descriptionStack.push(dateString);
        }
        if (!TextUtils.isEmpty(city)) {
            descriptionStack.push(city);
        }
    }

    public ImageSet getIconRawSet() {
        return bundle.getImageSet(guide.getSummary().iconRawPath);
    }

    public ImageSet getIconSet() {
        return bundle.getImageSet(guide.getSummary().iconPath);
    }

    public String getSubtitle1(Context context) {
        refreshDescriptionStack(context);
        // When both entries are present the top one is the city, so subtitle 1 shows the location.
        // When only one entry exists, subtitle 1 shows that entry.
        if (descriptionStack.isEmpty()) {
            return null;
        }
        String subtitle = descriptionStack.pop();
        descriptionStack.clear();
        return subtitle;
    }

    public String getSubtitle2(Context context) {
        refreshDescriptionStack(context);
        // With fewer than two entries there is no second line. For example, a date alone goes to
        // subtitle 1 and subtitle 2 stays null.
        if (descriptionStack.size() < 2) {
            descriptionStack.clear();
            return null;
        }

        // Discards the top entry (the city) so the date underneath it is returned.
        descriptionStack.pop();

        return descriptionStack.pop();
    }

    public String getTitle() {
        return guide.getName();
    }
}
