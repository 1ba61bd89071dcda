/*
 * The home list of the user's guides. It gets a fresh MyGuidesFeedAdapter when inflated and again
 * whenever GuideSetUpdated or SpaceChangedEvent arrives on the main thread while the view is
 * attached to a window.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.list.MyGuidesFeedAdapter;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyGuidesRecyclerView extends HomeRecyclerView {

    MyGuidesFeedAdapter adapter;

    public MyGuidesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached keeps events away from a detached view. Both
        // subscriptions are sticky, so the latest posted event of each type is delivered right
        // after registering and rebuilds the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetUpdated event) {
        // The null is cast to select the SpaceChangedEvent overload, whose handler ignores its
        // argument.
        onEvent((SpaceChangedEvent) null);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        adapter = new MyGuidesFeedAdapter();
        setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        adapter = new MyGuidesFeedAdapter();
        setAdapter(adapter);
    }
}
