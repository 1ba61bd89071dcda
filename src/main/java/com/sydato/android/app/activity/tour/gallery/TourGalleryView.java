/*
 * Pager screen that shows the images of one tour stop. The constructor reads the guide id and stop
 * id from the activity's intent and picks the tour persistence for that guide. Once inflation
 * finishes, it attaches a TourGalleryPagerAdapter and fills it with the stop's images.
 */
package com.sydato.android.app.activity.tour.gallery;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.sydato.chat.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.List;

public class TourGalleryView extends LinearLayout {

    private final ObservableActivity activity;

    private long guideId = 0;
    private long tourStopId;

    private TourGalleryPagerAdapter galleryPagerAdapter;

    private final TourPersistence tourPersistence;

    private ViewPager viewPager;

    public TourGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (ObservableActivity) context;
        extractExtras();
        // This must follow extractExtras, because the persistence is chosen by guideId, which is 0
        // when no guide was passed.
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
    }

    private void extractExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();
        if (extras == null) {
            return;
        }

        try {
            GuideParams guideParams = new GuideParams(extras);
            Guide guide = guideParams.getGuide();
            this.guideId = guide != null ? guide.getGuideId() : 0;
            // The stop id comes from the plain "id" extra and defaults to 0 when that extra is
            // absent.
            this.tourStopId = extras.getLong("id", 0);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void setAdapterContent() {
        // This runs from onFinishInflate, after the constructor has set tourPersistence and
        // tourStopId. A null result is turned into an empty list by setItems.
        List<GuideTourStopImage> tourStopImages = tourPersistence.getTourStopImages(tourStopId);

        galleryPagerAdapter.setItems(tourStopImages);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        galleryPagerAdapter = new TourGalleryPagerAdapter(getContext());
        viewPager.setAdapter(galleryPagerAdapter);

        setAdapterContent();
    }
}
