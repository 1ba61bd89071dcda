package com.sydato.android.app.activity.video;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sydato.module_common.ActivityDelegate;

/**
 * Plays a video in the page of its player url; it pauses, resumes and ends with the activity that hosts it.
 */
public class VideoPlayerView extends WebView {

    /**
     * The hosting activity must register this observer for the view to follow its lifecycle.
     * destroy() ends the WebView for good.
     */
    private final ActivityDelegate lifeCycleObserver = new ActivityDelegate.Observer() {
        @Override
        public void onResume() {
            VideoPlayerView.this.onResume();
        }

        @Override
        public void onPause() {
            VideoPlayerView.this.onPause();
        }

        @Override
        public void onDestroy() {
            destroy();
        }
    };

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // This lets the player page start the video without a tap.
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebChromeClient(new WebChromeClient());
    }

    public ActivityDelegate getLifeCycleObserver() {
        return lifeCycleObserver;
    }
}
