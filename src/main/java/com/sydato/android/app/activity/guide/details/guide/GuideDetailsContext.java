/*
 * Supplies the details screen with data for a whole guide: its name, description, cover image,
 * quick info and an address built from the guide's venue. The constructor resolves one map pin
 * from the first venue in the guide's DAO session, and the location and pin methods reuse that
 * pin.
 */
package com.sydato.android.app.activity.guide.details.guide;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.util.Util1;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GuideDetailsContext extends DetailsContext {
    private final Pin pin;

    public GuideDetailsContext(Context context, Guide guide){
        super(context,guide);

        // Takes index 0 of all stored venues, so a guide with no venue rows throws here, and when
        // there are several only the first gets a pin.
        GuideVenue venue = Persistence.GUIDE_SESSION.get(guide.getId()).getGuideVenueDao().loadAll().get(0);
        pin = Pin.getVenuePin(venue);
    }

    @Override
    public String getType() {
        return "guide";
    }

    @Override
    public String getTitle() {
        return guide.getName();
    }

    @Override
    public String getSubtitle() {
        long guideId = guide.getId();
        // The address is loaded from the venue persistence, not from the venue read in the
        // constructor.
        GuideVenue guideVenue = Persistence.VENUE_PERSISTENCE.get(guideId).getVenue(guideId);

        String cityString = guideVenue.getCity().trim();
        String stateString = guideVenue.getState().trim();
        String city = Util1.joinStrings(", ", cityString, stateString);

        String zipcodeString = guideVenue.getZipcode().trim();
        city = Util1.joinStrings(" ", city, zipcodeString);
        String streetString = guideVenue.getStreet().trim();

        // The street goes on its own line above "City, State Zip", and each part is trimmed before
        // joining. An empty result becomes null so that callers treat the subtitle as absent.
        String result = Util1.joinStrings("\n", streetString, city);
        return TextUtils.isEmpty(result) ? null : result;
    }

    @Override
    public String getDescription() {
        return guide.getDescription();
    }

    @Override
    public String getLocation() {
        DaoSession daoSession = Persistence.GUIDE_SESSION.get(guide.getId());
        return pin.getLocationName(daoSession);
    }

    @Override
    public List<Pin> getPins() {
        // A null pin yields an empty list rather than a list that holds null.
        return pin == null ? Collections.<Pin>emptyList() : Arrays.asList(pin);
    }

    @Override
    public QuickInfoItem[] getQuickInfo() {
        // Quick info is stored as a JSON array string and parsed with Gson on every call; a null
        // value gives an empty array.
        if (null != guide.getQuickInfo()) {
            return new Gson().fromJson(guide.getQuickInfo(), QuickInfoItem[].class);
        }
        return new QuickInfoItem[] {};
    }

    @Override
    public long getId() {
        return guide.getId();
    }

    @Override
    public boolean isRatingEnabled() {
        return Persistence.GUIDE_OPTION_PERSISTENCE.get(guide.getId()).rating();
    }

    @Override
    public String getImage() {
        return guide.getCoverPath();
    }

    @Override
    public String getLinks() {
        return null;
    }
}
