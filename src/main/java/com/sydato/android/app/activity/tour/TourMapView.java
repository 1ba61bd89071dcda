package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.d_2;
import com.google.android.gms.maps.e_2;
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

import d.b.c.a.f_2;

import java.util.List;

public abstract class TourMapView extends MapView implements e_2, c_2.e_2, MapBoundsGenerator {
    protected static final float PATH_ALPHA = 0.7f;
    protected static final float LABEL_Z_INDEX = 2.0f;
    protected static final float HIGHLIGHTED_LABEL_Z_INDEX = 3.0f;
    protected static final float MARKER_Z_INDEX = 1.0f;
    protected static final float PATH_Z_INDEX = 0.0f;

    protected static final float QUARTER_ADJUST_FACTOR = 0.5f;
    protected static final float HALF_ADJUST_FACTOR = 0.5f;
    protected static final float ONE_AND_HALF_ADJUST_FACTOR = 1.5f;

    private final ObservableActivity activity;

    protected long guideId;
    protected String productIdentifier;
    protected long tourId;
    protected GuideTour tour;
    protected TourPersistence tourPersistence;

    protected c_2 map;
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

        activity = (ObservableActivity) context;

        extractExtras();

        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);

        setUpColors();
    }

    private void extractExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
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
        LatLngBounds.a builder = new LatLngBounds.a();
        if (stopLocations.size() > 1) {
            LatLng first = stopLocations.get(0);
            LatLng last = stopLocations.get(stopLocations.size() - 1);
            // pad the bounds around the first and last stops in all four directions
            double initialFactor = 70.0;
            builder.a(f_2.a(first, initialFactor, 0));
            builder.a(f_2.a(first, initialFactor, 180));
            builder.a(f_2.a(first, initialFactor, 270));
            builder.a(f_2.a(first, initialFactor, 90));
            builder.a(f_2.a(last, initialFactor, 0));
            builder.a(f_2.a(last, initialFactor, 180));
            builder.a(f_2.a(last, initialFactor, 270));
            builder.a(f_2.a(last, initialFactor, 90));
        }
        for (LatLng stopLocation : stopLocations) {
            builder.a(stopLocation);
        }
        return builder.a();
    }

    @Override
    public void onMapReady(c_2 googleMap) {
        this.map = googleMap;
        this.map.a(false);
        if (this.map != null) {
            this.map.a(this);
        }
    }

    @Override
    public void onMapLoaded() {
        // do nothing, allow implementation to override
    }

    public void setTourId(long tourId) {
        this.tourId = tourId;
        tour = tourPersistence.getGuideTour(tourId);
        if (Util1.isGooglePlayServicesAvailable(getContext())) {
            d_2.a(getContext());
            getMapAsync(this);
        }
    }
}
