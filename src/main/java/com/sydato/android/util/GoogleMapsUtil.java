/*
 * Opens a location in a map app by building a geo: URI, either from marker coordinates or from a
 * guide or venue address. Every launch goes through startNativeMapFromGeoUri, which targets the
 * Google Maps activity directly when the build allows it and the app is installed, and otherwise
 * hands the URI to any app that handles it. When no app can take the intent, the public entry
 * points catch ActivityNotFoundException and show a centered toast. Separate helpers check whether
 * Maps is installed, check GPS, and open the store listing.
 */
package com.sydato.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import android.net.Uri;

import com.google.android.gms.maps.model.Marker;
import com.sydato.android.R;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.Venue;
import com.sydato.util.ToastUtil;

public class GoogleMapsUtil {
    

    /**
     * getApplicationInfo throws when the package is absent, and the catch turns that into false;
     * an installed but disabled app also yields false through info.enabled.
     */
    public static boolean isGoogleMapsInstalled(Context context) {
        try {
            String GOOGLE_MAPS_APP_ID = "com.google.android.apps.maps";
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(GOOGLE_MAPS_APP_ID, 0);
            return info.enabled;
        } catch( Exception e ) {
            return false;
        }
    }

    /**
     * Only the GPS provider is checked, so a device with just network location on reports false.
     */
    public static boolean isLocationServiceEnabled(Context context) {

        LocationManager lm = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        return lm.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }

    /**
     * Nothing is caught here, so a device without a market: handler propagates
     * ActivityNotFoundException to the caller.
     */
    public static void launchGoogleMapsInPlayStore(Context context) {
        Intent marketIntent =
                new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.google.android.apps.maps") );
        context.startActivity( marketIntent );
    }

    /**
     * setClassName pins the exact activity, so this throws if that activity is not present even
     * though the package exists; startNativeMapFromGeoUri relies on that throw to fall back.
     */
    private static void openGoogleMaps(Context context, Uri uri) throws Exception {

        // Opens more targeted Google Maps
        Intent intent = new Intent( android.content.Intent.ACTION_VIEW, uri );
        intent.setClassName( "com.google.android.apps.maps", "com.google.android.maps.MapsActivity" );
        context.startActivity( intent );

    }

    private static void openMaps(Context context, Uri uri) {

        // Opens whichever app handles the geo URI
        Intent intent = new Intent( android.content.Intent.ACTION_VIEW, uri );
        context.startActivity( intent );

    }

    /**
     * A non-null marker wins over the guide's address; the guide is only read when coordinates is
     * null.
     */
    public static void startNativeMap(Context context, Guide guide, Marker coordinates) { 
        
        if (coordinates != null) {
        
            try {
                // The coordinates go both in the centre and in q so a pin is dropped, e.g.
                // 52.1,4.3 becomes geo:52.1,4.3?q=52.1,4.3.
                startNativeMapFromGeoUri( context, Uri.parse("geo:" + coordinates.getPosition().latitude + "," + coordinates.getPosition().longitude +"?q=" + coordinates.getPosition().latitude + "," + coordinates.getPosition().longitude) );
            } catch( ActivityNotFoundException e ) {
                ToastUtil.showToastCenter( context.getApplicationContext(), R.string.NO_MAP_APP_FOUND );
            }
        }
        else {

            try {
                // A 0,0 centre with a q query asks the map app to search for the address text
                // instead of centring on a point.
                startNativeMapFromGeoUri( context, Uri.parse("geo:0,0?q=" + guide.getSummary().location.formattedAddress()) );
            } catch( ActivityNotFoundException e ) {
                ToastUtil.showToastCenter( context.getApplicationContext(), R.string.NO_MAP_APP_FOUND );
            }
        }
    }

    /**
     * The fallback openMaps can itself throw ActivityNotFoundException; that escapes this method
     * and is caught by the calling startNativeMap, which shows the toast.
     */
    private static void startNativeMapFromGeoUri(Context context, Uri uri) {

        if (Build.isUseGoogleMaps(context) && isGoogleMapsInstalled( context )) {
            try {
                openGoogleMaps( context, uri );
            } catch( Exception e ) {
                // Fall back to any map app
                openMaps( context, uri );
            }
        } else {
            openMaps( context, uri );
        }
    }

    public static void startNativeMap(Context context, HomeGuide guide) {

        // if the venue exists and lat lon exists
        // open the venue on the map
        // if it doesn't, open the venue's address on the map
        // if neither exists, alert the user
        
        Venue venue = guide.getVenue();

        // A latitude or longitude of exactly 0 counts as missing, so such a venue falls through to
        // the address search.
        if (venue != null && venue.getLongitude() != 0 && venue.getLatitude() != 0) {

            try {
                startNativeMapFromGeoUri( context, Uri.parse("geo:" + venue.getLatitude() + "," + venue.getLongitude() +"?q=" + venue.getLatitude() + "," + venue.getLongitude()) );
            } catch( ActivityNotFoundException e ) {
                ToastUtil.showToastCenter( context.getApplicationContext(), R.string.NO_MAP_APP_FOUND );
            }
            
        } else if (venue != null) {

            try {
                startNativeMapFromGeoUri( context, Uri.parse("geo:0,0?q=" + venue.getAddress().getAddress()) );
            } catch( ActivityNotFoundException e ) {
                ToastUtil.showToastCenter( context.getApplicationContext(), R.string.NO_MAP_APP_FOUND );
            }
            
        } else {
            
            // With no venue there is nothing to search for, so the toast is shown without trying
            // any app.
            ToastUtil.showToastCenter( context.getApplicationContext(), R.string.NO_MAP_APP_FOUND );
        }
    }
}
