/*
 * Inflates the join-the-fun card. configure() makes its add-photo button record an analytics
 * interaction and post a JOIN_THE_FUN FeedEvent on the default EventBus. What happens after that
 * is left to the bus's subscribers.
 */
package com.sydato.android.feed.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.util.FeedUtil;
import com.sydato.ui.component.ComponentButton;

import org.greenrobot.eventbus.EventBus;

public class ViewHolderJoinTheFun extends RecyclerView.ViewHolder {

    private ComponentButton jointheFunButton;

    public ViewHolderJoinTheFun(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.join_the_fun, parent, false));
        jointheFunButton = (ComponentButton) itemView.findViewById(R.id.joinTheFunAddPhotoButton);

    }

    public void configure() {
        // setOnClickListener replaces any earlier listener, so binding the same holder again does
        // not stack handlers.
        jointheFunButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The interaction is tracked before the event is posted, so it is recorded
                // whatever the subscribers then do.
                FeedUtil.trackCardInteraction("join_the_fun", AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.PHOTO_UPLOAD);
                EventBus.getDefault().post(new FeedEvent(FeedEvent.EventType.JOIN_THE_FUN));
            }
        });

    }

}
