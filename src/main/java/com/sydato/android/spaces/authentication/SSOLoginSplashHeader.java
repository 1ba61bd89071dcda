/*
 * A collapsing home toolbar that replaces the inherited SpaceChangedEvent handler with an empty
 * one. Space changes posted on the event bus therefore leave this header as it is, even though it
 * is still subscribed on the main thread.
 */
package com.sydato.android.spaces.authentication;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.home.view.BaseHomeCollapsingToolbar;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SSOLoginSplashHeader extends BaseHomeCollapsingToolbar {

    public SSOLoginSplashHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(SpaceChangedEvent event) {
        //don't handle
    }
}
