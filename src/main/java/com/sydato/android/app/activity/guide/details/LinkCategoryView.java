/*
 * Wraps an inflated category layout and fills it from a LinkCategory. The title view is hidden
 * when the category has no title, and one LinkView is inflated into the link container per link.
 * inflate adds the new view to its container before wrapping it.
 */
package com.sydato.android.app.activity.guide.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;

public class LinkCategoryView {
    private final TextView titleView;
    private final ViewGroup linkContainer;
    private final LayoutInflater inflater;

    public static LinkCategoryView inflate(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the view gets the container's layout params but is added
        // explicitly on the next line.
        View linkCategoryView = inflater.inflate(R.layout.view_details_linkcategory, container, false);
        container.addView(linkCategoryView);
        return new LinkCategoryView(linkCategoryView);
    }

    public LinkCategoryView(View linkCategoryView) {
        titleView = (TextView)linkCategoryView.findViewById(R.id.linkedViewTitle);
        linkContainer = (ViewGroup)linkCategoryView.findViewById(R.id.linkContainer);
        inflater = LayoutInflater.from(linkCategoryView.getContext());
    }

    public void setCategory(LinkCategory category) {
        titleView.setVisibility(category.hasTitle()? View.VISIBLE: View.GONE);
        titleView.setText(category.getTitle());

        // Clears earlier link rows, so a repeated setCategory replaces the list instead of
        // appending to it.
        linkContainer.removeAllViews();
        for (Link link : category.getLinks()) {
            LinkView linkView = LinkView.inflate(inflater, linkContainer);
            linkView.setLink(link);
        }
    }



}
