/*
 * Adapts a caller-supplied MediaPlayer to AudioFeedback by starting playback whenever play is
 * called.
 */
package com.sydato.android.session_verification.util

import android.media.MediaPlayer

import com.sydato.common.presenter_utils.AudioFeedback

class MediaPlayerAudioFeedback(private val mediaPlayer: MediaPlayer) : AudioFeedback {

    override fun play() {
        mediaPlayer.start()
    }
}
