/*
 * Callback that receives a playback status code.
 */
package com.sydato.android.app.activity.tour.audio;

public interface PlaybackListener {
    public void onPlaybackStatusChanged(int status);
}
