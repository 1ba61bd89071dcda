/*
 * Binds the request-location card's header with a visible action button, labelled with the hide
 * string and shown without a chevron. Clicking the button records the hiding and refreshes the
 * feed.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.RequestLocationAccessItem;
import com.sydato.android.home.util.HomePreferencesUtil;
import com.sydato.util.HomeRefreshEvent;

/**
 * Header of the nearby guides request card; its action hides the card for a while.
 */
public class RequestLocationAccessHeaderView extends BaseCardHeaderView<RequestLocationAccessItem> {

    public RequestLocationAccessHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(RequestLocationAccessItem object) {
        super.bindObject(object);
        // The button is set up again on every bind, after the base class has bound the item.
        setActionButtonText(getContext().getString(R.string.HIDE));
        removeActionButtonChevron();
        setActionButtonVisible(true);
    }

    @Override
    public void onClick(View v) {
        // The hiding is persisted before the refresh event is posted, so the rebuilt feed can read
        // it.
        HomePreferencesUtil.persistRequestLocationAccessCardWasHidden(getContext());
        new HomeRefreshEvent(false).post();
    }
}
