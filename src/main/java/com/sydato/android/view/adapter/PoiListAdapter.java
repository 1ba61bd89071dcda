/*
 * Binds point-of-interest rows for a list built on PoiAdapter. Each row gets a divider refresh, a
 * checkmark that reflects whether the presenter has the poi added, and a rounded thumbnail loaded
 * with Picasso. The corner radius is read once in the constructor and reused for every thumbnail
 * transformation. When the shared thumbnailsExist flag is false, thumbnails are hidden and no
 * image request is made.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.model.PoiItem;
import com.sydato.android.util.RoundedTransformation;
import com.sydato.android.view.PoiListItemView;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.ui.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PoiListAdapter extends PoiAdapter {

    /**
     * Corner radius in whole pixels, taken from base_corner_radius with the fraction dropped by
     * the int cast.
     */
    private int radius;

    public PoiListAdapter(Context context, Guide guide, GuideDatabase guideDatabase, PoiQuery poiQuery,
                          GuideBundle bundle, String listTitle, FragmentManager supportFragmentManager) {
        super(context, guide, guideDatabase, poiQuery, bundle, listTitle, supportFragmentManager);

        radius = (int) context.getResources().getDimension(R.dimen.base_corner_radius);
    }

    protected void bindView(int position, ItemView itemView) {
        super.bindView(position, itemView);
        // Runs after the superclass binding, so the divider state for this position is applied
        // last.
        Util.refreshDivider(this, itemView.row, position, com.sydato.chat.R.id.divider);
    }

    protected View createView(ViewGroup parent) {
        return inflater.inflate(R.layout.pois_row, parent, false);
    }

    /**
     * Casts itemView.view to PoiListItemView, so the row view must be of that type.
     */
    @Override
    protected void setCheckmark(PoiItem poi, ItemView itemView) {
        ((PoiListItemView) itemView.view).setCheckmark(poi, presenter.isAdded(poi.getPoiId()));
    }

    protected void setThumbnail(PoiItem poi, ItemView itemView) {
        ImageView thumbnail = itemView.thumbnail;
        boolean oldHasThumbnail = thumbnailsExist;
        // A false flag hides the thumbnail and returns before any layout change or image request.
        thumbnail.setVisibility(oldHasThumbnail ? View.VISIBLE : View.GONE);
        if (!oldHasThumbnail) {
            return;
        }

        // Fixes the height at 50dp converted to pixels for the current density, e.g. 100px at a
        // density of 2.0.
        thumbnail.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());

        final String iconUrl = poi.getPoiThumbnail();
        // Picasso rejects an empty path, so rows without a thumbnail pass a non-empty handle and
        // fall back to the error drawable.
        String handle = !TextUtils.isEmpty(iconUrl) ? getThumbnailUri(iconUrl).toString() : "invalid_url";

        if (TextUtils.isEmpty(iconUrl)) {
            float darkenFactor = 0.05f;
            // Gives an empty thumbnail a background 5 percent darker than the card background.
            final int color = ColorUtil.darkenColorByAmount(context.getResources().getColor(R.color.card_bgd), darkenFactor, true);
            // Assumes the view's background is a GradientDrawable; any other background type
            // throws ClassCastException here.
            GradientDrawable background = (GradientDrawable) thumbnail.getBackground();
            background.setColor(color);
        }
        RequestCreator root = Picasso.with(context.getApplicationContext()).load(handle);
        // fit() scales to the view's measured size, so the height set above drives the decoded
        // image size.
        root.fit();
        root.transform(new RoundedTransformation(radius, 3));
        root.placeholder(DrawableUtil.createVectorDrawable(context, R.drawable.empty_thumbnail_small, R.color.card_icon_secondary));
        root.error(DrawableUtil.createVectorDrawable(context, R.drawable.empty_thumbnail_small, R.color.card_icon_secondary));
        root.into(thumbnail);
    }
}
