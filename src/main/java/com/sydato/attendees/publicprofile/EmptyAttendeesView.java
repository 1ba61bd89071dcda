/*
 * Once inflation finishes, connects the empty-state component's button so each tap posts a
 * PublicVisibilityEvent on the default EventBus; any response is left to whatever subscribes to
 * that event.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sydato.attendees.R;
import com.sydato.attendees.event.PublicVisibilityEvent;
import com.sydato.ui.component.ComponentEmptyState;

import org.greenrobot.eventbus.EventBus;

public class EmptyAttendeesView extends FrameLayout {

    public EmptyAttendeesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast assumes the inflated layout holds a ComponentEmptyState with this id, and that
        // it exposes a button.
        ComponentEmptyState emptyStateLayout = (ComponentEmptyState)findViewById(R.id.emptyAttendeesView);
        emptyStateLayout.getButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new PublicVisibilityEvent());
            }
        });
    }
}
