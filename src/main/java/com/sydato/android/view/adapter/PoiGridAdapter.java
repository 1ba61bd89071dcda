/*
 * Grid version of the POI adapter. Rows use the pois_cell layout, the cell view draws its own
 * checkmark, and thumbnails load through Picasso with rounded top corners. When there is no
 * thumbnail, the image shows a tinted placeholder background with an empty-thumbnail icon.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.android.util.RoundedTopTransformation;
import com.sydato.android.view.PoiGridItemView;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.DrawableUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PoiGridAdapter extends PoiAdapter {
    private int radius;

    public PoiGridAdapter(Context context, Guide guide, GuideDatabase guideDb, PoiQuery poiQuery, GuideBundle bundle, String category, FragmentManager fragmentManager) {
        super(context, guide, guideDb, poiQuery, bundle, category, fragmentManager);
        // Corner radius in pixels for the rounded top of thumbnails.
        this.radius = context.getResources().getDimensionPixelSize(R.dimen.base_corner_radius);
    }

    @Override
    protected View createView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.pois_cell, parent, false);
        new PoiAdapter.ItemView(view);
        return view;
    }

    protected void setCheckmark(PoiItem item, PoiAdapter.ItemView itemView) {
        // Requires the root of pois_cell to be a PoiGridItemView.
        PoiGridItemView gridItemView = (PoiGridItemView) itemView.view;
        gridItemView.setCheckmark(item, presenter.isAdded(item.getPoiId()));
    }

    protected void setThumbnail(PoiItem item, PoiAdapter.ItemView itemView) {
        ImageView imageView = itemView.thumbnail;

        String thumbnailPath = item.getPoiThumbnail();

        if (thumbnailsExist && !TextUtils.isEmpty(thumbnailPath)) {
            RequestCreator requestCreator = Picasso.with(context.getApplicationContext()).load(getThumbnailUri(thumbnailPath));
            // fit() scales the image to the view's measured size, noFade() skips the fade-in, and
            // the transformation rounds the top corners by radius.
            requestCreator.fit();
            requestCreator.noFade();
            requestCreator.transform(new RoundedTopTransformation(radius, 0));
            requestCreator.into(imageView);
        } else {
            // Cancelling matters for recycled cells, because a load still pending for the previous
            // item would otherwise replace the placeholder set below.
            Picasso.with(context.getApplicationContext()).cancelRequest(imageView);
            imageView.setBackgroundResource(R.drawable.photo_placeholder_bgd);
            // Requires the placeholder drawable's current state to be a GradientDrawable; it is
            // recolored to card_bgd darkened by 0.05.
            GradientDrawable gradientDrawable = (GradientDrawable) imageView.getBackground().getCurrent();
            int bgColor = context.getResources().getColor(R.color.card_bgd);
            gradientDrawable.setColor(ColorUtil.darkenColorByAmount(bgColor, 0.05f, true));
            imageView.setImageDrawable(DrawableUtil.createVectorDrawable(
                    context, R.drawable.empty_thumbnail_large, R.color.card_icon_secondary));
            // CENTER keeps the icon at its own size instead of stretching it across the cell.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        }
    }
}
