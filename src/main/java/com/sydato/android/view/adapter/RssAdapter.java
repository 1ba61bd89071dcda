/*
 * Shows RSS items as rows with a title, a publication time, a date header and an optional image.
 * RssView is the per-row holder and is stored in the view's tag. getView reuses or inflates a row,
 * then bindView fills the title and delegates to the date, image and keyline helpers. The date
 * header depends on the item above and the keyline on the item below. Images found by RssUtil are
 * written back to the item, so the lookup is not repeated on later binds.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.RssItem;
import com.sydato.android.parsing.RssUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Date;

public class RssAdapter extends ArrayAdapter<RssItem> {

    /**
     * Looks up the row's child views once and attaches itself to the row as its tag, which getView
     * reads back.
     */
    public static class RssView {
        public final TextView title;
        public final TextView time;
        public final TextView pubDate;
        public final ImageView imageView;
        public final View keyline;

        public RssView(View view) {
            title = (TextView) view.findViewById(com.sydato.apps.kafka.android.R.id.guideTitle);
            time = (TextView) view.findViewById(R.id.postTime);
            pubDate = (TextView) view.findViewById(R.id.pubDate);
            imageView = (ImageView) view.findViewById(R.id.rssImage);
            keyline = view.findViewById(com.sydato.chat.R.id.keyline);
            view.setTag(this);
        }
    }

    private Context context;
    private final LayoutInflater inflater;

    public RssAdapter(Context context) {
        // The -1 resource is never inflated by ArrayAdapter because getView is overridden.
        super(context, -1);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private void bindImage(String imageUrl, ImageView imageView) {
        // Visibility is restored here because a recycled row may have had its image hidden by
        // displayRssImage.
        imageView.setVisibility(View.VISIBLE);
        RequestCreator root = Picasso.with(imageView.getContext()).load(imageUrl);
        root.fit();
        // fit() with centerCrop() fills the view bounds and crops the overflow.
        root.centerCrop();
        root.into(imageView);
    }

    private void bindView(int position, RssView rssView) {
        RssItem rssItem = getItem(position);
        rssView.title.setText(rssItem.getTitle());

        displayRssDateTime(position, rssItem, rssView);
        displayRssImage(rssItem, rssView);
        setKeyline(position, rssItem, rssView);
    }

    private View createView(ViewGroup parent) {
        View postsRow = inflater.inflate(R.layout.rssrow, parent, false);
        new RssView(postsRow);
        return postsRow;
    }

    private void displayRssDateTime(int position, RssItem rssItem, RssView rssView) {
        // There are three cases. A missing or empty pubDate hides both date views. A pubDate
        // without a parsed Date is shown raw with the time hidden. A parsed Date shows the local
        // time and lets setPubDateHeader decide the header.
        if (rssItem.getPubDate() != null && !rssItem.getPubDate().equals("")) {
            if (rssItem.getDate() == null) {
                rssView.pubDate.setText(rssItem.getPubDate());
                rssView.pubDate.setVisibility(View.VISIBLE);
                rssView.time.setVisibility(View.GONE);
                return;
            } else {
                // The time format follows the device's 12/24-hour setting.
                java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
                String dateStr = timeFormat.format(rssItem.getDate().getTime());
                rssView.time.setText(dateStr);
                rssView.time.setVisibility(View.VISIBLE);
                setPubDateHeader(position, rssItem, rssView);
            }
        } else {
            rssView.pubDate.setVisibility(View.GONE);
            rssView.time.setVisibility(View.GONE);
        }
    }

    private void displayRssImage(RssItem rssItem, RssView rssView) {
        // An image URL already stored on the item, including one cached by an earlier bind, skips
        // the RssUtil search.
        if (rssItem.getImageUrl() != null) {
            bindImage(rssItem.getImageUrl(), rssView.imageView);
        } else {
            String imageUrl = RssUtil.findImgUrl(rssItem);
            if (imageUrl != null) {
                // Caches the found URL on the item so the next bind of this item takes the first
                // branch.
                rssItem.setImageUrl(imageUrl);
                bindImage(imageUrl, rssView.imageView);
            } else {
                rssView.imageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(parent);
        bindView(position, (RssView) view.getTag());
        return view;
    }

    private void setKeyline(int position, RssItem rssItem, RssView rssView) {
        // The last row never shows a keyline; every other row compares its date with the item at
        // position + 1.
        if (position < getCount() - 1) {
            RssItem previousItem = getItem(position + 1);
            Date rssItemDate = rssItem.getDate();
            Date previousItemDate = null;
            if (previousItem != null) {
                previousItemDate = previousItem.getDate();
            }
            // Hidden only when the next item has a date and RssUtil.dateEquals says it differs; a
            // null next date or an equal date shows the keyline.
            if (!RssUtil.dateEquals(rssItemDate, previousItemDate) && previousItemDate != null) {
                rssView.keyline.setVisibility(View.GONE);
            } else {
                rssView.keyline.setVisibility(View.VISIBLE);
            }
        } else {
            rssView.keyline.setVisibility(View.GONE);
        }
    }

    private void setPubDateHeader(int position, RssItem rssItem, RssView rssView) {
        RssItem previousItem = null;
        // Position 0 has no item above, so its date is compared against null.
        if (position > 0) {
            previousItem = getItem(position - 1);
        }
        Date rssItemDate = rssItem.getDate();
        Date previousItemDate = null;
        if (previousItem != null) {
            previousItemDate = previousItem.getDate();
        }
        // The header shows only when this item's date differs from the item above per
        // RssUtil.dateEquals, so consecutive items that compare equal share the first one's
        // header.
        if (RssUtil.dateEquals(previousItemDate, rssItemDate)) {
            rssView.pubDate.setVisibility(View.GONE);
        } else {
            rssView.pubDate.setVisibility(View.VISIBLE);
            // Formats the full date with the device locale's long date format.
            java.text.DateFormat dateFormat = DateFormat.getLongDateFormat(context);
            String dateStr = dateFormat.format(rssItemDate);
            rssView.pubDate.setText(dateStr);
        }

    }

}
