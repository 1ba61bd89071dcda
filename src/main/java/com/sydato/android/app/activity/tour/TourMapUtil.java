/*
 * Stateless static helpers for drawing tours on Google maps: label markers, stop-to-stop
 * polylines, path coordinate lists, bounds camera updates, text colour and disabling interaction.
 * Path helpers read stops and stop points from TourPersistence and emit LatLng lists in stop
 * order, each stop followed by its own stop points. Each helper adds objects to the map it is
 * given and keeps no references, so callers own marker bookkeeping and colour choice.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.ui.IconGenerator;
import com.sydato.android.R;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TourMapUtil {
    /**
     * Each doubling of multiple adds one zoom level: a default of 14 with multiple 4 gives 16, and
     * with 0.5 gives 13. A multiple of 0 gives -Infinity and a negative one gives NaN.
     */
    static float calculateZoomLevelByMultiple(float defaultZoom, float multiple) {
        return defaultZoom + (float) (Math.log(multiple) / Math.log(2));
    }

    /**
     * Tints the button background with color, renders the upper-cased label on it and adds a
     * marker centred on latLng. The marker's title keeps the original case and is what the info
     * window shows.
     */
    static com.google.android.gms.maps.model.Marker addLabelToMap(Context context, com.google.android.gms.maps.GoogleMap map, LatLng latLng, String label, int color, float zIndex) {
        int textColor = getTextColor(color);
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.button_primary_bgd, null);
        drawable = DrawableUtil.tintColorInt(drawable, color);

        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setBackground(drawable);
        iconGenerator.setTextAppearance(R.style.TourMarkerText);

        // Sets the label text color through the generator's private TextView
        try {
            // This depends on the field name inside IconGenerator. If the field is absent or
            // inaccessible, the exception is logged and the text keeps the colour from
            // TourMarkerText.
            Field textViewField = IconGenerator.class.getDeclaredField("mTextView"); //NoSuchFieldException
            textViewField.setAccessible(true);
            TextView textView = (TextView) textViewField.get(iconGenerator); //IllegalAccessException
            textView.setTextColor(textColor);
        } catch (NoSuchFieldException e) {
            CrashLogger.logException(e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            CrashLogger.logException(e);
            e.printStackTrace();
        }

        Bitmap bitmap = iconGenerator.makeIcon(label.toUpperCase());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.zIndex(zIndex);
        markerOptions.position(latLng);
        markerOptions.title(label);
        markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
        markerOptions.anchor(0.5f, 0.5f);

        return map.addMarker(markerOptions);

    }

    /**
     * The polyline runs from the current stop through its stop points to the next stop when there
     * is one. Consecutive segments therefore share each stop coordinate and join without gaps.
     */
    static void createStopPath(com.google.android.gms.maps.GoogleMap map, TourPersistence tourPersistence, GuideTourStop currentStop, GuideTourStop nextStop, int color, int width) {
        List<LatLng> points = new ArrayList<>();
        points.add(new LatLng(currentStop.getLatitude(), currentStop.getLongitude()));
        List<GuideTourStopPoint> stopPoints;
        stopPoints = tourPersistence.getTourStopPoints(currentStop.getId());
        for (GuideTourStopPoint stopPoint : stopPoints) {
            points.add(new LatLng(stopPoint.getLatitude(), stopPoint.getLongitude()));
        }
        if (nextStop != null) {
            points.add(new LatLng(nextStop.getLatitude(), nextStop.getLongitude()));
        }
        drawPath(map, points, color, width);
    }

    /**
     * Returns an empty list for a null tour or a tour without stops.
     */
    static List<LatLng> getTourStopPathCoordinates(TourPersistence persistence, GuideTour tour) {
        List<LatLng> coordinates = new ArrayList<>();

        if (tour != null) {
            List<GuideTourStop> tourStops = persistence.getTourStops(tour.getId());
            for (GuideTourStop tourStop : tourStops) {
                coordinates.add(new LatLng(tourStop.getLatitude(), tourStop.getLongitude()));
                List<GuideTourStopPoint> stopPoints = persistence.getTourStopPoints(tourStop.getId());
                for (GuideTourStopPoint stopPoint : stopPoints) {
                    coordinates.add(new LatLng(stopPoint.getLatitude(), stopPoint.getLongitude()));
                }
            }
        }
        return coordinates;
    }

    static CameraUpdate newLatLngBoundsCameraUpdate(MapView mapView, LatLngBounds latLngBounds, int padding) {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        // Padding is capped at half the smaller view side, so 50 on an 80 px tall view becomes 40.
        // A view not yet laid out has size 0, which makes the padding 0.
        padding = Math.min(padding, Math.min(width / 2, height / 2));
        return com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(latLngBounds, padding);
    }

    /**
     * Both marker kinds get their text colour here from the badge colour, so START and FINISH
     * labels and numbered dots follow the same rule.
     */
    static int getTextColor(int color) {
        return ColorUtil.lightenOrDarkenColorByAmount(color, 0.5f, true);
    }

    /**
     * Turns off all gestures and consumes every marker click by returning true, which suppresses
     * the map's default centring and info-window opening.
     */
    static void disableInteractions(com.google.android.gms.maps.GoogleMap map) {
        map.getUiSettings().setAllGesturesEnabled(false);
        map.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
    }

    static LatLng getCoordinate(GuideTourStop tourStop) {
        return new LatLng(tourStop.getLatitude(), tourStop.getLongitude());
    }

    /**
     * A z-index of 0 keeps paths beneath the markers drawn at 1 or 2. Round caps on each segment
     * smooth the joins between consecutive stop polylines.
     */
    private static void drawPath(com.google.android.gms.maps.GoogleMap map, List<LatLng> points, int color, int width) {
        PolylineOptions pathOptions = new PolylineOptions();
        pathOptions.addAll(points)
                .color(color)
                .width(width)
                .zIndex(0f)
                .startCap(new RoundCap())
                .endCap(new RoundCap());

        map.addPolyline(pathOptions);
    }
}
