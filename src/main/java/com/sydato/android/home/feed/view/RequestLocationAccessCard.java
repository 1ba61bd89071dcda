/*
 * Card that asks for location access. Binding only fills the header from the item, and the
 * empty-state button, relabelled here, posts a RequestLocationEvent when clicked.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.event.RequestLocationEvent;
import com.sydato.android.home.feed.model.RequestLocationAccessItem;
import com.sydato.android.home.feed.view.header.RequestLocationAccessHeaderView;
import com.sydato.ui.component.ComponentEmptyState;

public class RequestLocationAccessCard extends HomeCard<RequestLocationAccessItem> {

    private RequestLocationAccessHeaderView headerView;

    public RequestLocationAccessCard(@NonNull Context context,
                         @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = (RequestLocationAccessHeaderView)findViewById(R.id.cardHeader);
        ComponentEmptyState emptyState =
                (ComponentEmptyState)findViewById(R.id.nearbyguideEmptyState);
        // The button's text is replaced with the request-location string once, after inflation,
        // and its click listener is set once and kept for the card's life.
        emptyState.getButton().setText(R.string.REQUEST_LOCATION_ACCESS);
        emptyState.getButton().setOnClickListener(view -> new RequestLocationEvent().post());
    }

    @Override
    public void bindObject(RequestLocationAccessItem item) {
       // Binding does not touch the button, so it keeps the label and listener set in
       // onFinishInflate.
       headerView.bindObject(item);
    }
}
