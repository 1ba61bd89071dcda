/*
 * Wraps the system audio service to request and release focus for one listener fixed at
 * construction, turning each result into a boolean.
 */
package com.sydato.android.app.activity.tour.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusManager {

    private final AudioManager audioManager;
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    public AudioFocusManager(Context context, AudioManager.OnAudioFocusChangeListener audioFocusChangeListener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.audioFocusChangeListener = audioFocusChangeListener;
    }

    /**
     * True only on a granted result; the listener passed is the one requestFocus used.
     */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.abandonAudioFocus(audioFocusChangeListener);
    }

    /**
     * Asks for lasting focus on the music stream.
     */
    public boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.requestAudioFocus(audioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }
}
