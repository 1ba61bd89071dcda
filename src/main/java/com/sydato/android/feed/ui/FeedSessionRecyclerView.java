/*
 * Redraws all rows of its adapter whenever a "MY_SCHEDULE_ITEM" broadcast message or a
 * MyScheduleUpdateEvent arrives, so cards that depend on the schedule show current data. Both
 * listeners are registered when the view is attached to a window and removed when it is detached,
 * so a detached view gets neither kind of update.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedSessionRecyclerView extends RecyclerView implements MessageListener {

    /**
     * Kept from setAdapter so that onMessage can notify it; it stays null until an adapter is set.
     */
    private RecyclerView.Adapter adapter;
    private BroadcastMessageManager broadcastMessageManager;

    public FeedSessionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        broadcastMessageManager = new BroadcastMessageManager(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        broadcastMessageManager.registerListener("MY_SCHEDULE_ITEM", this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        broadcastMessageManager.unregisterListener("MY_SCHEDULE_ITEM", this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the adapter can be notified right away.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(MyScheduleUpdateEvent event) {
        onMessage();
    }



    @Override
    public void onMessage() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }
}
