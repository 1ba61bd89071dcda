/*
 * Guide row for the home feed. It tags downloads with the "root" method, takes its background from
 * the theme's card color, and builds its subtitle as either a date or a location.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.models.ThemeColor;
import com.sydato.persistence.home.Address;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class GuideFeedRowView extends GuideRowView implements AppThemeThemeable {

    public GuideFeedRowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDownloadMethod("root");
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.CARD_BGD));
    }

    @Override
    protected String getSubtext(HomeGuide guide) {

        // Evergreen guides and guides with no start date show "City, State" from the venue
        // address. They get an empty string when the venue, address, city or state is missing.
        if (guide.isEvergreen() || TextUtils.isEmpty(guide.getStartDate())) {
            if (guide.getVenue() == null || guide.getVenue().getAddress() == null) {
                return "";
            } else {
                Address address = guide.getVenue().getAddress();
                if (TextUtils.isEmpty(address.getCity()) || TextUtils.isEmpty(address.getState())) {
                    return "";
                } else {
                    return String.format("%s, %s", address.getCity(), address.getState());
                }
            }
        }

        // Unlike the base row, this shifts the parsed start date to the device's default zone
        // before formatting, and it appends no location.
        DateTime startDate = DateTime.parse(guide.getStartDate())
                .withZone(DateTimeZone.getDefault());

        return dateTimeFormatter.print(startDate);
    }
}
