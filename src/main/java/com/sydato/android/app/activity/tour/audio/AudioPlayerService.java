/*
 * Owns one MediaPlayer for one audio Uri at a time and reports play, pause, stop and error changes
 * to the media session, the notification and an optional PlaybackListener. Commands arrive three
 * ways: method calls from bound clients through LocalBinder, intents carrying the ACTION_
 * constants through onStartCommand, and media session callbacks. setMedia must be called before
 * play can do anything. The player is built lazily on the first play and released by stop, which
 * setMedia also calls when the Uri changes. Audio focus is requested before each play and
 * abandoned on stop, and losing focus pauses playback.
 */
package com.sydato.android.app.activity.tour.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.TourMetrics;
import com.sydato.util.NotificationChannelManager;

import java.io.IOException;

/**
 * Plays a tour stop's audio, bound to by the tour screen and kept alive by its notification; the
 * notification's buttons and the media session control it too.
 */
public class AudioPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    public static final String ACTION_PLAY = "com.sydato.android.action.PLAY";
    public static final String ACTION_PAUSE = "com.sydato.android.action.PAUSE";
    public static final String ACTION_REWIND = "com.sydato.android.action.REWIND";
    public static final String ACTION_FAST_FORWARD = "com.sydato.android.action.FAST_FORWARD";
    public static final String ACTION_STOP = "com.sydato.android.action.STOP";

    /**
     * Step for the rewind and fast-forward intents, in milliseconds: 15000 is 15 seconds.
     */
    private static final int SEEK_TIME = 15000;
    /**
     * Labels sent with the analytics events so that pauses started in the app can be told apart
     * from those coming from the notification or the media session.
     */
    private static final String METHOD_APP = "in_app";
    private static final String METHOD_NOTIFICATION = "notification";

    /** What a bound client gets: the service itself. */
    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final TourMetrics tourMetrics = new TourMetrics();

    private MediaPlayer mediaPlayer;
    private Uri mediaUri;
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Set when play starts an existing player again after a pause. createPlayer resets it, so the
     * completion metric can tell a straight play-through from a resumed one.
     */
    private boolean resumed;

    private AudioFocusManager audioFocusManager;
    private AudioPlayerNotificationManager notificationManager;
    private MediaSessionCompat mediaSession;

    private AudioFocusable audioFocusListener;
    private PlaybackListener playbackListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private TrackerEvent trackerEvent;

    /**
     * Transport controls of the media session lead to the same methods as the notification
     * intents. Pauses from here are tracked with the notification label.
     */
    private final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            play();
        }

        @Override
        public void onPause() {
            pause(METHOD_NOTIFICATION);
        }

        @Override
        public void onStop() {
            stop();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        audioFocusManager = new AudioFocusManager(this, this);
        notificationManager = new AudioPlayerNotificationManager(this);
        mediaSession = new MediaSessionCompat(this, "TourAudio");
        mediaSession.setCallback(sessionCallback);
        // The notification is given the session token so it can link to this session, which is why
        // the session is created first.
        notificationManager.setMediaSessionToken(mediaSession.getSessionToken());

        // Notification channels exist only from API 26, so the channel is created only there.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(NotificationChannelManager.getToursMediaChannelId(),
                    getString(R.string.TOUR_AUDIO), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches no action and does nothing.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PLAY.equals(action)) {
            play();
        } else if (ACTION_PAUSE.equals(action)) {
            pause(METHOD_NOTIFICATION);
        } else if (ACTION_REWIND.equals(action)) {
            seekBackward(SEEK_TIME);
        } else if (ACTION_FAST_FORWARD.equals(action)) {
            seekForward(SEEK_TIME);
        } else if (ACTION_STOP.equals(action)) {
            stop();
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // stop runs while the session is still alive, because it may still publish a STOPPED state
        // to the session.
        stop();
        mediaSession.release();
        super.onDestroy();
    }

    private void createPlayer() throws IOException {
        mediaPlayer = new MediaPlayer();
        // The stream type has to be set before prepare. This is why setStreamType rebuilds the
        // player instead of changing it in place.
        mediaPlayer.setAudioStreamType(streamType);
        mediaPlayer.setDataSource(this, mediaUri);
        mediaPlayer.setOnCompletionListener(player -> {
            // A finished track logs a full play, together with whether it was resumed and the
            // track length. It then refreshes the notification to its not-playing look.
            tourMetrics.trackAudioPlayed(METHOD_APP, true, resumed, player.getDuration());
            setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
            notificationManager.showNotification(false);
            if (completionListener != null) {
                completionListener.onCompletion(player);
            }
        });
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            setPlaybackState(PlaybackStateCompat.STATE_ERROR);
            // When this returns false, which happens if no error listener is set or it declines,
            // MediaPlayer goes on to call the completion listener.
            return errorListener != null && errorListener.onError(player, what, extra);
        });
        mediaPlayer.setOnSeekCompleteListener(player -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(player);
            }
        });
        // prepare is synchronous and throws IOException for a Uri that cannot be read. Callers
        // release the half-built player when it does.
        mediaPlayer.prepare();
        resumed = false;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setPlaybackState(int state) {
        // The position is read at the moment of the change. A speed of 1 lets controllers advance
        // the shown progress themselves while playing.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(state, getCurrentPosition(), 1f)
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP)
                .build());
        if (playbackListener != null) {
            playbackListener.onPlaybackStatusChanged(state);
        }
    }

    private void play() {
        // Without a Uri there is nothing to play. Without focus, play is refused rather than
        // started over other audio.
        if (mediaUri == null || !audioFocusManager.requestFocus()) {
            return;
        }
        try {
            if (mediaPlayer == null) {
                createPlayer();
                // The audio-played event is queued only for a fresh player, so resuming after a
                // pause is not counted twice.
                tourMetrics.enqueueAudioPlayed(trackerEvent);
            } else {
                resumed = true;
            }
        } catch (IOException e) {
            // A failed prepare leaves mediaPlayer set. Releasing it makes the next play build a
            // fresh player instead of starting an unprepared one.
            releasePlayer();
            setPlaybackState(PlaybackStateCompat.STATE_ERROR);
            return;
        }
        mediaPlayer.start();
        mediaSession.setActive(true);
        setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        notificationManager.showNotification(true);
    }

    private void pause(String method) {
        // A paused or missing player is left alone, so repeated pauses neither log again nor
        // repost the notification.
        if (isPlaying()) {
            mediaPlayer.pause();
            tourMetrics.trackAudioPaused(trackerEvent, method, getCurrentPosition());
            setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
            notificationManager.showNotification(false);
        }
    }

    public void playToggle() {
        if (isPlaying()) {
            pause(METHOD_APP);
        } else {
            play();
        }
    }

    public void stop() {
        // Captured before the release, so STOPPED is published only when a player existed. A stop
        // with nothing loaded tells no listener.
        boolean hadPlayer = mediaPlayer != null;
        releasePlayer();
        audioFocusManager.abandonFocus();
        notificationManager.dismissNotification();
        mediaSession.setActive(false);
        if (hadPlayer) {
            setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        // -1 stands for no loaded audio.
        return mediaPlayer == null ? -1 : mediaPlayer.getDuration();
    }

    public void seekBackward(int millis) {
        if (mediaPlayer != null) {
            // Clamped at 0. For example, at 10000 ms a 15000 ms rewind lands at 0, not at -5000.
            mediaPlayer.seekTo(Math.max(0, getCurrentPosition() - millis));
        }
    }

    public void seekForward(int millis) {
        if (mediaPlayer != null) {
            // Clamped at the duration. At 50000 ms of a 60000 ms track, a 15000 ms skip lands at
            // 60000.
            mediaPlayer.seekTo(Math.min(getDuration(), getCurrentPosition() + millis));
        }
    }

    /** Plays the given audio from now on; a different one stops what is playing. */
    public void setMedia(Uri uri) {
        // The comparison is null-safe. Setting the same Uri again keeps the current player and
        // position. Any change, to or from null included, stops playback first, so the next play
        // builds a player for the new Uri.
        if (uri == null ? mediaUri != null : !uri.equals(mediaUri)) {
            stop();
            mediaUri = uri;
        }
    }

    /** Switches between the speaker and the earpiece, going on where the audio was. */
    public void setStreamType(int streamType) {
        if (this.streamType == streamType) {
            return;
        }
        this.streamType = streamType;
        if (mediaPlayer != null) {
            // Captured before the release, so the rebuilt player goes on from the same millisecond
            // and plays only if it was playing.
            boolean wasPlaying = isPlaying();
            int position = getCurrentPosition();
            releasePlayer();
            try {
                createPlayer();
                mediaPlayer.seekTo(position);
                if (wasPlaying) {
                    mediaPlayer.start();
                }
            } catch (IOException e) {
                // If the rebuild fails, no player remains and the next play builds a new one.
                releasePlayer();
            }
        }
    }

    public void setMediaMetaData(MediaMetadataCompat metadata) {
        mediaSession.setMetadata(metadata);
        notificationManager.setMediaMetadata(metadata);
    }

    public void setContentIntent(Intent intent) {
        notificationManager.setContentIntent(intent);
    }

    public void setTrackerEvent(TrackerEvent trackerEvent) {
        this.trackerEvent = trackerEvent;
    }

    public void setAudioFocusListener(AudioFocusable audioFocusListener) {
        this.audioFocusListener = audioFocusListener;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every change other than a gain pauses the audio, whether the loss is transient,
        // permanent or a request to duck. Regaining focus does not restart playback; it only tells
        // the listener.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (audioFocusListener != null) {
                audioFocusListener.onGainedAudioFocus();
            }
        } else {
            pause(METHOD_APP);
            if (audioFocusListener != null) {
                audioFocusListener.onLostAudioFocus();
            }
        }
    }
}
