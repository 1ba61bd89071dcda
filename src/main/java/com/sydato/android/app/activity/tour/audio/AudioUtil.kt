package com.sydato.android.app.activity.tour.audio

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.support.v4.media.MediaMetadataCompat

import com.sydato.persistence.TourPersistence
import com.sydato.persistence.guide.GuideTourStop
import com.sydato.persistence.guideset.guide.Guide

object AudioUtil {

    /** Headphones, wired or over Bluetooth: the tour then plays its audio by itself. */
    @Suppress("DEPRECATION")
    fun isHeadsetConnected(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Any A2DP output counts, a Bluetooth speaker or car system included.
        return audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn
    }

    /** Another app is playing audio. */
    fun isSystemAudioPlaying(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // This is also true while this app's own player is playing.
        return audioManager.isMusicActive
    }

    /** What the player's notification and media session show for a stop's audio: the stop, its tour and guide. */
    @JvmStatic
    fun createMediaMetadata(tourPersistence: TourPersistence, tourStop: GuideTourStop, guide: Guide?, imageUri: Uri?): MediaMetadataCompat {
        // The tour or the guide may be missing. Their fields are then given null.
        val tour = tourPersistence.getGuideTour(tourStop.tourId)
        val builder = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, tourStop.name)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, tourStop.name)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, tour?.name)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, guide?.name)
        // Art is added only when there is an image.
        if (imageUri != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, imageUri.toString())
        }
        return builder.build()
    }
}
