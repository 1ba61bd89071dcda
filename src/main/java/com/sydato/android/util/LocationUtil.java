/*
 * Turns coordinates into a readable one-line address by reverse geocoding with Geocoder in the
 * device locale. Only the first match is used, and when there is none the coordinates themselves
 * are returned as "latitude,longitude" text.
 */
package com.sydato.android.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationUtil {

    public static String getAddressStringFromLocation(Context context, double latitude, double longitude) {
        String addressString = null;
        List<String> lines = new ArrayList<>();

        List<Address> addressList = getAddressesFromLocation(context, latitude, longitude);
        if (addressList != null && addressList.size() != 0) {
            Address locationAddress = addressList.get(0);

            // The address lines are joined with single spaces. An address with no lines has a max
            // index of -1, so the loop is skipped and the result is an empty string.
            for (int i = 0; i<=locationAddress.getMaxAddressLineIndex(); ++i) {
                lines.add(locationAddress.getAddressLine(i));
            }
            addressString = TextUtils.join(" ", lines);

        } else {
            // "%f" prints six decimals using the default locale, for example 48.1 and 11.5 give
            // "48.100000,11.500000".
            addressString = String.format("%f,%f", latitude, longitude);
        }
        return addressString ;
    }

    public static List<Address> getAddressesFromLocation(Context context, double latitude, double longitude) {
        List<Address> addressList = null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // At most one result is requested. A geocoder I/O failure or out-of-range coordinates
            // return null instead of throwing.
            addressList = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException | IllegalArgumentException e) {
            // ignore
        }

        return addressList;
    }
}
