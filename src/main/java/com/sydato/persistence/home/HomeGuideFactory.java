/*
 * Turns stored Guide models into HomeGuide objects for the home list and wraps a HomeGuide as a
 * GuideDetails view. A GuideDownloading becomes a HomeGuideDownloading carrying only name, ids,
 * images, size and product identifier; any other guide gets dates, venue, images, flags and
 * timezone copied from its summary and bundle. Start and end dates travel as builder time strings
 * here and are parsed back into Dates with the stored timezone when the GuideDetails view is read.
 */
package com.sydato.persistence.home;

import android.text.TextUtils;

import com.sydato.models.ImageSet;
import com.sydato.models.Subspace;
import com.sydato.persistence.guide.GuideDetails;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class HomeGuideFactory {

    // resolves the space without a preferred one
    public static GuideDetails toGuideDetails(final HomeGuide guide) {
        return toGuideDetails(guide, null);
    }

    // convert the utility guide model, which is metainfo for the offline data, into a HomeGuide
    public static HomeGuide utilGuideToHomeGuide(Guide guide) {
        HomeGuide homeGuide;

        if (guide instanceof GuideDownloading) {

            GuideDownloading downloading = (GuideDownloading) guide;

            HomeGuideDownloading homeGuideDownloading = new HomeGuideDownloading();
            homeGuideDownloading.setSize(downloading.getSize());
            homeGuideDownloading.setProductIdentifier(downloading.getProductIdentifier());

            // Assigned before the image setters so the images are set through the HomeGuide
            // reference.
            homeGuide = homeGuideDownloading;

            homeGuide.setIcon(downloading.getIcon());
            homeGuide.setIconRaw(downloading.getIconRaw());
            homeGuide.setCover(downloading.getCover());


        } else {
            homeGuide = new HomeGuide();
        }

        homeGuide.setName(guide.getName());
        homeGuide.setId(guide.getGuideId());
        // The owner id is cast to int, so a value outside the int range is truncated.
        homeGuide.setOwnerId((int) guide.getOwnerId());

        // a downloading guide only carries its name, ids and images
        if (!(homeGuide instanceof HomeGuideDownloading)) {
            // A guide is treated as evergreen when its summary has no end date; evergreen guides
            // get no start or end date set.
            homeGuide.setEvergreen(!guide.getSummary().hasEndDate());

            if (!homeGuide.isEvergreen()) {
                // Both dates go through a Joda DateTime and are stored as builder time strings,
                // which GuideDetails later parses back with the timezone set below.
                String startDate = DateUtil.dateTimeToBuilderTimeString(new DateTime(guide.getSummary().startDate));
                String endDate = DateUtil.dateTimeToBuilderTimeString(new DateTime(guide.getSummary().endDate));

                homeGuide.setStartDate(startDate);
                homeGuide.setEndDate(endDate);
            }

            homeGuide.setVenue(VenueFactory.fromLocation(guide.getSummary().location));

            // Only one icon field is filled: the raw icon when its path is non-empty, otherwise
            // the plain icon, leaving the other null.
            if (!TextUtils.isEmpty(guide.getSummary().iconRawPath)) {
                ImageSet imageSet = guide.getBundle().getImageSet(guide.getSummary().iconRawPath);
                homeGuide.setIconRaw(imageSet);
            } else {
                ImageSet imageSet = guide.getBundle().getImageSet(guide.getSummary().iconPath);
                homeGuide.setIcon(imageSet);
            }

            ImageSet cover = guide.getBundle().getImageSet(guide.getSummary().getCoverPath());
            homeGuide.setCover(cover);

            homeGuide.setInviteOnly(guide.getInviteOnly());
            homeGuide.setLoginRequired(guide.getLoginRequired());
            homeGuide.setPreview(guide.getIsPreview());
            homeGuide.setProductIdentifier(guide.getProductIdentifier());

            // The timezone is kept as its ID string so the date strings can be read in that zone
            // later.
            homeGuide.setTimezone(guide.getSummary().timeZone.getID());
        }

        return homeGuide;
    }

    /**
     * Converts each guide in iteration order, one HomeGuide per Guide; an empty iterable yields an
     * empty list.
     */
    public static List<HomeGuide> utilGuidesToHomeGuides(Iterable<Guide> guides) {

        List<HomeGuide> guideList = new ArrayList<>();

        for (Guide guide : guides) {
            guideList.add(utilGuideToHomeGuide(guide));
        }

        return guideList;
    }

    // resolves the space with an optional preferred one
    public static GuideDetails toGuideDetails(
            final HomeGuide guide,
            final String preferredSpace
    ) {
        // The space is resolved once when the view is built, so getSpace returns the same Subspace
        // even if the guide changes later.
        final Subspace space = new SpaceResolver(
                SpacesManager.get()
        ).resolveOptimalSpace(guide, preferredSpace);

        // Every getter except getSpace reads the wrapped guide at call time, so later changes to
        // the guide show through this view.
        return new GuideDetails() {
            @Override public ImageSet getCover() {
                return guide.getCover();
            }

            @Override public String getDescriptionHtml() {
                return guide.getDescriptionHtml();
            }

            @Override public Date getEndDate() {
                // Parses the end date string in the guide's timezone on each call.
                return DateUtil.builderTimeToDate(guide.getEndDate(), guide.getTimezone());
            }

            @Override public ImageSet getIcon() {
                return guide.getIcon();
            }

            @Override public ImageSet getIconRaw() {
                return guide.getIconRaw();
            }

            @Override public Long getId() {
                // The int id is widened to long and boxed.
                return (long) guide.getId();
            }

            @Override public String getName() {
                return guide.getName();
            }

            @Override public Long getOwnerId() {
                return (long) guide.getOwnerId();
            }

            @Override public String getProductIdentifier() {
                return guide.getProductIdentifier();
            }

            @Override public Subspace getSpace() {
                return space;
            }

            @Override public Date getStartDate() {
                return DateUtil.builderTimeToDate(guide.getStartDate(), guide.getTimezone());
            }

            @Override public com.sydato.persistence.guide.Venue getVenue() {
                // Converts the home Venue to the guide package's Venue, which is null when the
                // venue or its address is missing.
                return VenueFactory.toUtilVenue(guide.getVenue());
            }

            @Override public boolean isInviteOnly() {
                return guide.isInviteOnly();
            }

            @Override public boolean isLoginRequired() {
                return guide.isLoginRequired();
            }

            @Override public boolean isPreview() {
                return guide.isPreview();
            }
        };
    }

}
