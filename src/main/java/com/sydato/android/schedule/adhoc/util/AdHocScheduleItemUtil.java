/*
 * Copies location fields between an ad hoc schedule item and a Location model in either direction,
 * and stamps an item with an edit time and a fresh received version. It also reconciles an item's
 * stored guest rows against a new list of guest ids. The location and stamping helpers change only
 * the objects passed in. The guest method opens its own database session and writes each insert
 * and delete through GuestDao at once.
 */
package com.sydato.android.schedule.adhoc.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.model.Location;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Guest;
import com.sydato.persistence.GuestDao;
import com.sydato.persistence.GuidebookDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdHocScheduleItemUtil {

    /**
     * Latitude and longitude are copied only when the item has them, so a missing coordinate
     * leaves the new Location's default. Every other field is copied as is, null included.
     */
    public static Location constructLocationFromAdHocScheduleItem(AdHocScheduleItem adHocScheduleItem) {
        Location location = new Location();

        location.setName(adHocScheduleItem.getLocationName());
        location.setAddress(adHocScheduleItem.getLocationAddress());
        if (adHocScheduleItem.getLocationLat() != null) {
            location.setLatitude(adHocScheduleItem.getLocationLat());
        }
        if (adHocScheduleItem.getLocationLon() != null) {
            location.setLongitude(adHocScheduleItem.getLocationLon());
        }
        location.setStreet(adHocScheduleItem.getLocationStreet());
        location.setCity(adHocScheduleItem.getLocationCity());
        location.setZipcode(adHocScheduleItem.getLocationZipcode());
        location.setState(adHocScheduleItem.getLocationState());
        location.setCountry(adHocScheduleItem.getLocationCountry());

        return location;
    }

    /**
     * Overwrites every location field except the address, even with nulls from the Location.
     * Callers that want the address carried over use the WithAddress variant below.
     */
    public static void setAdHocScheduleLocation(@NonNull AdHocScheduleItem meeting, @NonNull Location location) {
        meeting.setLocationName(location.getName());
        meeting.setLocationLat(location.getLatitude());
        meeting.setLocationLon(location.getLongitude());
        meeting.setLocationStreet(location.getStreet());
        meeting.setLocationCity(location.getCity());
        meeting.setLocationZipcode(location.getZipcode());
        meeting.setLocationState(location.getState());
        meeting.setLocationCountry(location.getCountry());
    }

    public static void setAdHocScheduleLocationWithAddress(@NonNull AdHocScheduleItem meeting, @NonNull Location location) {
        setAdHocScheduleLocation(meeting, location);
        
        // A null address on the Location keeps whatever address the item already had instead of
        // clearing it.
        if (location.getAddress() != null) {
            meeting.setLocationAddress(location.getAddress());
        }
    }
    
    public static void setEditedAndReceived(@NonNull Context context, @NonNull AdHocScheduleItem meeting) {
        // Edited is wall-clock milliseconds. Received is whatever ScheduleUtil hands out as the
        // next ad hoc version for this context.
        meeting.setEdited((new Date()).getTime());
        meeting.setReceived(ScheduleUtil.getAdHocScheduleItemNextVersion(context));
    }

    /**
     * Diffs stored guests against guestIds so unchanged guests keep their rows. For example,
     * stored guests {1, 2} and guestIds [2, 3] keep 2, insert a row for 3 and delete the row for
     * 1. An empty guestIds deletes every stored guest of the item.
     */
    public static void setNewGuestsAndClearOldGuests(Context context, long adHocScheduleItemId, long[] guestIds) {
        
        GuidebookDatabase guidebookDatabase = new GuidebookDatabase(context);
        GuestDao guestDao = guidebookDatabase.newAppSession().getGuestDao();
        
        List<Guest> oldGuestList = guestDao._queryAdHocScheduleItem_GuestList(adHocScheduleItemId);
        
        // Keyed by guest id; once the loop below removes each id that is still wanted, only the
        // rows to delete remain.
        Map<Long, Guest> guestsToDeleteMap = new HashMap<>();
        for (Guest guest : oldGuestList) {
            guestsToDeleteMap.put(guest.getGuestId(), guest);
        }
        
        for (long guestId : guestIds) {
            if (guestsToDeleteMap.containsKey(guestId)) {
                // this guest is in both the old and the new list, so keep it
                guestsToDeleteMap.remove(guestId);
            } else {
                Guest guest = new Guest();
                guest.setAdHocScheduleItemId(adHocScheduleItemId);
                guest.setGuestId(guestId);
                guestDao.insert(guest);
            }
        }
        
        // Runs after all inserts, using the Guest objects loaded earlier so the DAO deletes
        // exactly those rows.
        for (Long guestIdToDelete : guestsToDeleteMap.keySet()) {
            guestDao.delete(guestsToDeleteMap.get(guestIdToDelete));
        }
    }
    
}
