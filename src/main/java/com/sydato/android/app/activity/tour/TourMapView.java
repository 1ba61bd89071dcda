/*
 * Provides an abstract Google Maps view for showing one tour of a guide. The constructor reads the
 * guide from the hosting activity's intent extras and loads that guide's tour persistence. It also
 * derives badge and path colors from the app theme. Calling setTourId loads the tour and, when
 * Play Services are present, requests the map asynchronously. onMapReady then stores the map and
 * registers for the map-loaded callback, which subclasses override to draw. createBounds supplies
 * a camera area around a list of stop locations.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.util.DimensionUtil;
import com.sydato.util.Util1;

import com.google.maps.android.SphericalUtil;

import java.util.List;

public abstract class TourMapView extends MapView implements OnMapReadyCallback, GoogleMap.OnMapLoadedCallback, MapBoundsGenerator {
    /**
     * Alpha factor passed to ColorUtil.adjustAlpha when deriving both path colors from the badge
     * colors.
     */
    protected static final float PATH_ALPHA = 0.7f;
    /**
     * A higher Maps z-index draws on top, so these values stack paths (0) under markers (1),
     * markers under labels (2), and labels under the highlighted label (3).
     */
    protected static final float LABEL_Z_INDEX = 2.0f;
    protected static final float HIGHLIGHTED_LABEL_Z_INDEX = 3.0f;
    protected static final float MARKER_Z_INDEX = 1.0f;
    protected static final float PATH_Z_INDEX = 0.0f;

    /**
     * setUpColors applies 0.5 to a bright badge and 1.5 to a dark one when deriving the unvisited
     * color; HALF_ADJUST_FACTOR separates the highlighted color when it equals the badge color.
     */
    protected static final float QUARTER_ADJUST_FACTOR = 0.5f;
    protected static final float HALF_ADJUST_FACTOR = 0.5f;
    protected static final float ONE_AND_HALF_ADJUST_FACTOR = 1.5f;

    /**
     * The hosting context cast to ObservableActivity; its intent supplies the guide extras.
     */
    private final ObservableActivity activity;

    /**
     * Filled by extractExtras; guideId stays 0 and productIdentifier null when the intent has no
     * extras.
     */
    protected long guideId;
    protected String productIdentifier;
    protected long tourId;
    /**
     * Loaded by setTourId; null until that call.
     */
    protected GuideTour tour;
    protected TourPersistence tourPersistence;

    /**
     * Null until onMapReady delivers the map.
     */
    protected GoogleMap map;
    @ColorInt
    protected int badgeColor;
    @ColorInt
    protected int badgeColorUnvisited;
    @ColorInt
    protected int badgeColorHighlighted;
    @ColorInt
    protected int pathColorUnvisited;
    @ColorInt
    protected int pathColor;
    @Px
    protected int pathWidth;

    public TourMapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating this view in a context that is not an ObservableActivity throws
        // ClassCastException here.
        activity = (ObservableActivity) context;

        // Must run before the persistence lookup below, because that lookup is keyed by the
        // guideId read here.
        extractExtras();

        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);

        setUpColors();
    }

    private void extractExtras() {
        // Without an intent the fields keep their defaults (guideId 0, productIdentifier null).
        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
                // A params object without a guide yields an empty product identifier and guide id
                // 0.
                productIdentifier = guide != null ? params.getGuide().getProductIdentifier() : "";
                guideId = guide != null ? guide.getGuideId() : 0;
            } catch (RuntimeException re) {
                re.printStackTrace();
            }
        }

    }

    private void setUpColors() {
        badgeColor = AppThemeUtil.getColor(getContext(), R.color.highlight_bgd);

        if(ColorUtil.isBright(badgeColor)) {
            badgeColorUnvisited = ColorUtil.adjustBrightness(badgeColor, QUARTER_ADJUST_FACTOR);
        } else {
            badgeColorUnvisited = ColorUtil.adjustBrightness(badgeColor, ONE_AND_HALF_ADJUST_FACTOR);
        }

        badgeColorHighlighted = AppThemeUtil.getColor(getContext(), R.color.button_primary_bgd);

        // Paths reuse the visited and unvisited badge colors with reduced alpha.
        pathColorUnvisited = ColorUtil.adjustAlpha(badgeColorUnvisited, PATH_ALPHA);
        pathColor = ColorUtil.adjustAlpha(badgeColor, PATH_ALPHA);
        pathWidth = DimensionUtil.dpToPx(getContext(), 6f);

        // Keep the highlighted badge distinguishable when it matches the regular badge color.
        if (badgeColorHighlighted == badgeColor) {
            badgeColorHighlighted = ColorUtil.lightenOrDarkenColorByAmount(badgeColorHighlighted,
                    HALF_ADJUST_FACTOR, true);
        }
    }

    @Override
    public LatLngBounds createBounds(List<LatLng> stopLocations) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Padding is added only for two or more stops; one stop gives a bounds of a single point.
        if (stopLocations.size() > 1) {
            LatLng first = stopLocations.get(0);
            LatLng last = stopLocations.get(stopLocations.size() - 1);
            // pad the bounds around the first and last stops in all four directions
            double initialFactor = 70.0;
            builder.include(SphericalUtil.computeOffset(first, initialFactor, 0));
            builder.include(SphericalUtil.computeOffset(first, initialFactor, 180));
            builder.include(SphericalUtil.computeOffset(first, initialFactor, 270));
            builder.include(SphericalUtil.computeOffset(first, initialFactor, 90));
            builder.include(SphericalUtil.computeOffset(last, initialFactor, 0));
            builder.include(SphericalUtil.computeOffset(last, initialFactor, 180));
            builder.include(SphericalUtil.computeOffset(last, initialFactor, 270));
            builder.include(SphericalUtil.computeOffset(last, initialFactor, 90));
        }
        // Every stop is included, so intermediate stops outside the padded ends still lie in the
        // bounds.
        for (LatLng stopLocation : stopLocations) {
            builder.include(stopLocation);
        }
        // With an empty list no point has been included, and LatLngBounds.Builder.build throws
        // IllegalStateException.
        return builder.build();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        this.map.setIndoorEnabled(false);
        if (this.map != null) {
            // The load callback is registered only once the map exists, so onMapLoaded always
            // follows onMapReady.
            this.map.setOnMapLoadedCallback(this);
        }
    }

    /**
     * Called when the map has finished loading; subclasses do their drawing here.
     */
    @Override
    public void onMapLoaded() {
        // do nothing, allow implementation to override
    }

    public void setTourId(long tourId) {
        this.tourId = tourId;
        // The tour is loaded before the map is requested, so it is available when onMapReady and
        // onMapLoaded run.
        tour = tourPersistence.getGuideTour(tourId);
        // Without Google Play Services no map is requested, so onMapReady never runs and map stays
        // null.
        if (Util1.isGooglePlayServicesAvailable(getContext())) {
            MapsInitializer.initialize(getContext());
            getMapAsync(this);
        }
    }
}
