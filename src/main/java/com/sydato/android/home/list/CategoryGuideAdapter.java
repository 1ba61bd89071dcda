/*
 * Binds HomeGuide items to guide rows inflated from home_guide_item_row. Each row is set up once,
 * when its holder is created, with the category name (null for view-all lists), a fixed "browse"
 * download method and the method type. These values are the same for every row.
 */
package com.sydato.android.home.list;

import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.home.feed.view.GuideRowView;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.bindableadapter.BindableViewHolder;
import com.sydato.persistence.home.HomeGuide;

public class CategoryGuideAdapter extends BindableAdapter<HomeGuide, GuideRowView> {
    private final String categoryName;
    private final String methodType;
    private final boolean isViewAll;

    public CategoryGuideAdapter(String categoryName, String methodType, boolean isViewAll) {
        super(R.layout.home_guide_item_row);
        this.categoryName = categoryName;
        this.methodType = methodType;
        this.isViewAll = isViewAll;
    }

    @Override
    @SuppressWarnings("unchecked")
    public BindableViewHolder<HomeGuide, GuideRowView> onCreateViewHolder(ViewGroup parent, int viewType) {
        BindableViewHolder<HomeGuide, GuideRowView> holder =
                (BindableViewHolder<HomeGuide, GuideRowView>) super.onCreateViewHolder(parent, viewType);

        // Set at holder creation rather than at bind time, so recycled holders keep these
        // adapter-wide values.
        holder.getItemView().setCategory(isViewAll ? null : categoryName);
        holder.getItemView().setDownloadMethod("browse");
        holder.getItemView().setMethodType(methodType);

        return holder;
    }
}
