/*
 * Shows twitter4j statuses as rows with the author's name, the text, a relative creation time and
 * a profile image loaded by Picasso. StatusView looks up the child views once per inflated row and
 * is kept in the row's tag. getView reads that tag back before binding.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.squareup.picasso.Picasso;

import java.util.Date;

import twitter4j.Status;

public class StatusAdapter extends ArrayAdapter<Status> {

    public static class StatusView {
        public final ImageView image;
        public final TextView name;
        public final TextView text;
        public final TextView date;

        public StatusView(View view) {
            image = (ImageView) view.findViewById(R.id.tweet_image);
            name = (TextView) view.findViewById(R.id.tweet_name);
            text = (TextView) view.findViewById(R.id.tweet_text);
            date = (TextView) view.findViewById(R.id.tweet_date);

            view.setTag(this);
        }
    }

    private final LayoutInflater inflater;

    public StatusAdapter(Context context) {
        // The -1 resource is not used because getView supplies every row.
        super(context, -1);
        inflater = LayoutInflater.from(context);
    }

    private void bindImage(String link, ImageView imageView) {
        // Each bind starts a new Picasso request into the view, and Picasso cancels any earlier
        // request for the same ImageView.
        Picasso.with(imageView.getContext()).load(link).into(imageView);
    }

    private void bindView(Status status, StatusView statusView) {
        statusView.name.setText(status.getUser().getName());
        statusView.text.setText(status.getText());
        statusView.date.setText(getDateString(status));
        bindImage(status.getUser().getProfileImageURL(), statusView.image);
    }

    private View createView(ViewGroup parent) {
        View twitterRow = inflater.inflate(R.layout.twitter_row, parent, false);
        new StatusView(twitterRow);
        return twitterRow;
    }

    private static String getDateString(Status status) {
        // getCreatedAt must be non-null for every status shown.
        long date = status.getCreatedAt().getTime();
        long now = new Date().getTime();
        // Measured against the current clock with second resolution and abbreviated units, so a
        // status created 90 seconds ago reads as a one-minute span.
        return DateUtils.getRelativeTimeSpanString(date, now, DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(parent);
        bindView(getItem(position), (StatusView) view.getTag());
        return view;
    }

}
