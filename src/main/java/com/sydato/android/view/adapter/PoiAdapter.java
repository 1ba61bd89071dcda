/*
 * Base list adapter for points of interest that acts as the view for a PoiAdapterPresenter, which
 * owns the data, the search state and whether each item is added. Count, items and ids all come
 * from the presenter. bindView fills a row from its item and routes row clicks and checkmark
 * clicks back to the presenter. The presenter can in turn call navigateToDetails, refresh,
 * showDialog, dismissDialog and showEmptyTitleError here. Subclasses supply the row layout and the
 * thumbnail and checkmark rendering.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.poi.PoiActionModel;
import com.sydato.android.app.activity.guide.details.poi.PoiActionPresenter;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiAdapterModel;
import com.sydato.android.app.activity.guide.details.poi.PoiAdapterPresenter;
import com.sydato.android.app.fragment.TodoDialogFragment;
import com.sydato.android.model.PoiItem;
import com.sydato.android.view.RelativeLayoutWithCheckedState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.PoiQuery;
import com.sydato.persistence.guideset.guide.Guide;

abstract public class PoiAdapter extends BaseAdapter implements PoiAdapterPresenter.View, PoiActionPresenter.View {
    /**
     * Holds a row's child views; getView creates one per new row and keeps it in the view's tag
     * for reuse.
     */
    protected static class ItemView {
        protected final View view;
        protected final ImageView thumbnail;
        protected final TextView title;
        protected final TextView label;
        protected final RelativeLayoutWithCheckedState row;
        protected final ImageView checkmark;

        protected ItemView(View view) {
            this.view = view;
            this.thumbnail = (ImageView) view.findViewById(R.id.exhibitorThumbnail);
            this.title = (TextView) view.findViewById(R.id.exhibitorTitle);
            this.label = (TextView) view.findViewById(R.id.exhibitorBooth);
            this.row = (RelativeLayoutWithCheckedState) view.findViewById(R.id.poiRow);
            this.checkmark = (ImageView) view.findViewById(R.id.myAlertImage);
        }
    }

    protected final LayoutInflater inflater;
    protected Context context;
    protected boolean thumbnailsExist;
    protected PoiAdapterPresenter presenter;
    protected final Guide guide;
    protected GuideBundle bundle;
    private String category;
    private FragmentManager mFragmentManager;

    public PoiAdapter(Context context, Guide guide, GuideDatabase guideDb, PoiQuery queryOrSearch, GuideBundle bundle, String category, FragmentManager fragmentManager) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Whether the query has thumbnails is checked once here, and nothing in these adapters
        // updates it afterwards.
        this.thumbnailsExist = guideDb.queryGuidePoisThumbnailsExist(queryOrSearch);
        this.guide = guide;
        this.bundle = bundle;
        this.category = category;
        this.mFragmentManager = fragmentManager;
        PoiAdapterModel model = new PoiAdapterModel(
                context,
                guideDb,
                queryOrSearch,
                guide
        );
        PoiActionModel actionModel = new PoiActionModel(context, guide);
        // The adapter is passed twice because it implements both the adapter view and the action
        // view interfaces the presenter talks to.
        presenter = new PoiAdapterPresenter(this, model, this, actionModel);
    }

    abstract protected View createView(ViewGroup parent);

    private void setCheckedAttribute(int position, ItemView itemView) {
        // Set in both branches because a recycled row otherwise keeps the checked state of the
        // item it showed before.
        if (presenter.isAdded(position)) {
            itemView.row.setStateChecked(true);
        } else {
            itemView.row.setStateChecked(false);
        }
    }

    private void setContentDesc(PoiItem item, ItemView itemView) {
        itemView.view.setContentDescription(item.getPoiName());
    }

    private void setSubtitle(PoiItem item, ItemView itemView) {
        // The label is shown unless there is both an active search term and a snippet, in which
        // case the snippet is rendered as HTML in its place; an empty label hides the line.
        if (TextUtils.isEmpty(presenter.getCurrentSearchTerm()) || TextUtils.isEmpty(item.getSnippet())) {
            String labelText = item.getPoiLabel();
            boolean isEmpty = TextUtils.isEmpty(labelText);
            itemView.label.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            itemView.label.setText(labelText);
        } else {
            itemView.label.setText(Html.fromHtml(item.getSnippet()));
            itemView.label.setVisibility(View.VISIBLE);
        }
    }

    abstract protected void setCheckmark(PoiItem item, ItemView itemView);
    abstract protected void setThumbnail(PoiItem item, ItemView itemView);
    private void setTitle(ItemView itemView, String poiName) {
        itemView.title.setText(poiName);
    }

    protected void bindView(final int position, ItemView itemView) {
        final PoiItem poi = getItem(position);

        setTitle(itemView, poi.getPoiName());
        setCheckedAttribute(position, itemView);
        setCheckmark(poi, itemView);
        setSubtitle(poi, itemView);
        setThumbnail(poi, itemView);
        setContentDesc(poi, itemView);
        // Listeners are replaced on every bind, so a recycled row reports the POI it currently
        // shows, captured in the final poi.
        itemView.view.setOnClickListener(v -> {
            presenter.onClick(poi.getPoiId());
        });
        itemView.checkmark.setOnClickListener(v -> {
            presenter.onAddOrRemoveClick(poi.getPoiId(), poi.getPoiName(), poi.getPoiLabel());
        });
    }

    @Override
    public void dismissDialog() {
        DialogFragment dialogFragment = TodoDialogFragment.getInstance(mFragmentManager);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    @Override
    public int getCount() {
        return presenter.getCount();
    }

    @Override
    public PoiItem getItem(int position) {
        return presenter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return presenter.getItemId(position);
    }

    protected Uri getThumbnailUri(String thumbnailPath) {
        // An empty or null path gives null instead of a bundle file URI.
        return TextUtils.isEmpty(thumbnailPath) ? null : bundle.getFileUri(thumbnailPath);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView;
        View view;

        if (convertView == null) {
            // New rows get a fresh ItemView stored as the tag; recycled rows reuse the one already
            // there.
            view = createView(parent);
            itemView = new ItemView(view);
            view.setTag(itemView);
        } else {
            view = convertView;
            itemView = (ItemView) view.getTag();
        }

        bindView(position, itemView);

        return view;
    }

    @Override
    public void navigateToDetails(long poiId) {
        // Opens the detail screen for the clicked POI, carrying the guide id and this adapter's
        // category.
        Intent intent = PoiActivity.getIntent(context, guide.getGuideId(), poiId, category);
        context.startActivity(intent);
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void showDialog(String hint, String prefilledString) {
        TodoDialogFragment dialogFragment = TodoDialogFragment.newInstance(mFragmentManager, hint, prefilledString);
        // Connects the new dialog to the presenter's action handling before show() is called.
        presenter.setActionPresenterToFragment(dialogFragment);
        dialogFragment.show(mFragmentManager);
    }

    public void refresh(String term) {
        // Only forwards the term; loading the data is left to the presenter.
        presenter.refresh(term);
    }

    public void search(String term) {
        presenter.search(term);
    }

    @Override
    public void showEmptyTitleError() {
        Toast.makeText(context, R.string.TODO_CAN_NOT_BE_NULL, Toast.LENGTH_SHORT).show();
    }
}
