/*
 * Configures an empty-feed state held in a ComponentEmptyState child found by id, so configure
 * must run after the layout is inflated. The child's button is shown only when asked for. A click
 * posts OpenCreatePostEvent on the default EventBus instead of acting directly.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.messaging.event.OpenCreatePostEvent;
import com.sydato.ui.component.ComponentEmptyState;

import org.greenrobot.eventbus.EventBus;

public class EmptyFeedView extends FrameLayout {
    public EmptyFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configure(boolean includeCreatePostButton) {
        // Skipped in the layout editor preview.
        if (isInEditMode()) return;

        ComponentEmptyState emptyState =  (ComponentEmptyState) findViewById(R.id.emptyFeedView);
        View button = emptyState.getButton();

        if(button != null) {
            // Hidden first, so calling again with false hides a button shown earlier.
            button.setVisibility(View.GONE);

            if (includeCreatePostButton) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Let views decide what to do with this event
                                EventBus.getDefault().post(new OpenCreatePostEvent());
                            }
                        });

            }
        }
    }
}
