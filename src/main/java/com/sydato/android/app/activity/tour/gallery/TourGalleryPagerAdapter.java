/*
 * Feeds a ViewPager with one inflated TourGalleryImageView per tour stop image, using each page
 * view itself as the pager's key object.
 */
package com.sydato.android.app.activity.tour.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.persistence.guide.GuideTourStopImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TourGalleryPagerAdapter extends PagerAdapter {

    private List<GuideTourStopImage> stopImages = new ArrayList<>();

    private final LayoutInflater inflater;

    public TourGalleryPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return stopImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the same view it adds to the
        // container.
        return view == object;
    }

    public void setItems(List<GuideTourStopImage> stopImages) {
        // A null list becomes an empty one, so getCount and instantiateItem never read null.
        this.stopImages = (stopImages == null ? Collections.<GuideTourStopImage>emptyList() : stopImages);

        notifyDataSetChanged();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        GuideTourStopImage image = stopImages.get(position);

        TourGalleryImageView view = (TourGalleryImageView) inflater.inflate(R.layout.view_tour_gallery_image, container, false);
        view.refresh(image);
        // Positions are 0-based and labels are 1-based: position 0 of five images is shown as page
        // 1 of 5.
        view.setImagePageNumber(position + 1, getCount());
        view.setTag(position);

        container.addView(view);

        return view;
    }
}
