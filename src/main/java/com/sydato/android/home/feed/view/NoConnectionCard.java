/*
 * Card shown when there is no connection. Its button posts a HomeRefreshEvent with true, the same
 * event a pull on the home refresh layout posts. The item carries no data, so bindObject does
 * nothing.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.feed.model.NoConnectionItem;
import com.sydato.apps.kafka.android.R;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.util.HomeRefreshEvent;

public class NoConnectionCard extends HomeCard<NoConnectionItem> {
    public NoConnectionCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(NoConnectionItem object) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((ComponentEmptyState)findViewById(R.id.emptyWifiView))
                .getButton()
                .setOnClickListener(view -> new HomeRefreshEvent(true).post());
    }
}
