/*
 * Callbacks a component implements to react when audio focus is gained or lost.
 */
package com.sydato.android.app.activity.tour.audio;

public interface AudioFocusable {
    void onGainedAudioFocus();
    void onLostAudioFocus();
}
