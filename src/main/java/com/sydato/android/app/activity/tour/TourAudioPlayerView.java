/*
 * Shows play/pause, forward and rewind buttons and a progress bar for one audio track that is
 * played by an AudioPlayerService supplied from outside. The URI, metadata and tracker event are
 * stored when set and passed on to the service if one is present, and setAudioService hands all of
 * them over again while installing this view's listeners. While audio plays, a Handler reposts a
 * Runnable every 15 ms to poll the position. Toggles, pauses and resumes of the host activity,
 * focus loss, completion and playback state changes start or stop that polling. The view registers
 * with the host ObservableActivity's observable in its constructor and unregisters on detach.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioFocusable;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.audio.AudioUtil;
import com.sydato.android.app.activity.tour.audio.PlaybackListener;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.util.DrawableUtil;

public class TourAudioPlayerView extends FrameLayout {

    /**
     * Step passed to the service's seekForward and seekBackward on each forward or rewind tap.
     */
    private final int SEEK_TIME = 15000;
    /**
     * Delay in milliseconds between position polls, which is about 66 polls a second while
     * playing.
     */
    private final long PROGRESS_UPDATE_RATE = 15;

    private Uri audioUri;
    private MediaMetadataCompat mediaMetadata;
    private TrackerEvent trackerEvent;
    private AudioPlayerService audioPlayerService;

    private ImageView playIcon;
    private ImageView forwardIcon;
    private ImageView rewindIcon;

    private View playToggleButton;
    private View forwardButton;
    private View rewindButton;

    private ProgressBar progressBar;
    private Handler progressHandler;

    /**
     * A color resource id, not a color value; DrawableUtil.tint receives it together with each
     * drawable id.
     */
    private int tintColor = R.color.app_bgd_icon_primary;

    /**
     * The host activity; it is null only in the layout editor.
     */
    private final ObservableActivity activity;
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onDestroy() {
            // The service is stopped only when the activity is really finishing; in other cases
            // playback keeps running.
            if (activity.isFinishing()) {
                cleanup();
            }
            super.onDestroy();
        }

        @Override
        public void onPause() {
            // Halts position polling while the activity is in the background.
            stopUpdatingProgress();
            super.onStop();
        }

        @Override
        public void onResume() {
            // Moves the bar to the current position first; polling restarts only if the service
            // reports it is playing.
            setCurrentProgress();
            startUpdatingProgress();
            super.onResume();
        }
    };

    public TourAudioPlayerView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor the observer is never registered and progressHandler stays null.
        if (isInEditMode()) {
            activity = null;
            return;
        }

        // Throws ClassCastException if the view is inflated with a context that is not an
        // ObservableActivity.
        activity = (ObservableActivity) context;
        activity.activityObservable.register(activityObserver);
        progressHandler = new Handler();
    }

    private void setCurrentProgress() {
        // Does nothing when there is no service or when the service reports a negative duration.
        if (audioPlayerService != null && audioPlayerService.getDuration() >= 0) {
            progressBar.setProgress(audioPlayerService.getCurrentPosition());
        }
    }

    private void setMediaControlsEnabled(boolean enabled) {
        playToggleButton.setAlpha(enabled ? 1 : .5f);
        playToggleButton.setEnabled(enabled);

        rewindButton.setAlpha(enabled ? 1 : .5f);
        rewindButton.setEnabled(enabled);

        forwardButton.setAlpha(enabled ? 1 : .5f);
        forwardButton.setEnabled(enabled);
    }

    private void setThemeForIcons(ImageView icon, int drawableId) {
        icon.setImageDrawable(DrawableUtil.tint(getContext(), drawableId, tintColor));
    }

    private void startUpdatingProgress() {
        if (audioPlayerService != null && audioPlayerService.isPlaying()) {
            // Clearing the queue first keeps at most one updateProgress chain alive; without it,
            // repeated calls would stack chains that each repost themselves.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.post(updateProgress);
        }
    }

    private void stopUpdatingProgress() {
        // Removes everything queued on progressHandler, including a pending updateProgress.
        progressHandler.removeCallbacksAndMessages(null);
    }

    private void togglePlayIcon(boolean isPlaying) {
        setThemeForIcons(playIcon, isPlaying ? R.drawable.ic_pause : R.drawable.ic_play_triangle);
        playToggleButton.setContentDescription(getContext().getString(isPlaying ? R.string.PAUSE : R.string.PLAY));
    }

    /**
     * Requires a non-null service. While playing it resets the max to the duration and restarts
     * polling, and in every other state it stops polling.
     */
    private void updateProgressView() {
        togglePlayIcon(audioPlayerService.isPlaying());

        if (audioPlayerService.isPlaying()) {
            int duration = audioPlayerService.getDuration();

            // A bar left full by the completion listener, for example at 60000 of 60000, restarts
            // from 0 when the track is played again.
            if (progressBar.getProgress() == duration) {
                progressBar.setProgress(0);
            }

            progressBar.setMax(duration);

            startUpdatingProgress();
        } else {
            stopUpdatingProgress();
        }
    }

    /**
     * Runs on completion, on destroy and on detach of a finishing activity, and callers may also
     * run it directly. It stops polling first, then the service.
     */
    public void cleanup() {
        stopUpdatingProgress();
        // destroy audioPlayer
        if (audioPlayerService != null) {
            audioPlayerService.stop();
        }
    }

    public boolean isAudioAvailable() {
        return audioUri != null;
    }

    public boolean isHeadsetOn() {
        return AudioUtil.INSTANCE.isHeadsetConnected(getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering happens on every detach, but cleanup runs only if the activity is
        // finishing.
        activity.activityObservable.unregister(activityObserver);

        if (activity.isFinishing()) {
            cleanup();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must supply every id looked up here, or the calls on the results throw
        // NullPointerException.
        playIcon = (ImageView) findViewById(R.id.playIcon);

        playToggleButton = findViewById(R.id.play);
        playToggleButton.setOnClickListener(playToggleClickListenr);
        setThemeForIcons(playIcon, R.drawable.ic_play_triangle);

        forwardButton = findViewById(R.id.forward);
        forwardButton.setContentDescription(getContext().getString(R.string.FORWARD));
        forwardButton.setOnClickListener(forwardClickListenr);

        forwardIcon = (ImageView) findViewById(R.id.forwardIcon);
        setThemeForIcons(forwardIcon, R.drawable.ic_fast_forward);

        rewindButton = findViewById(R.id.rewind);
        rewindButton.setContentDescription(getContext().getString(R.string.REWIND));
        rewindButton.setOnClickListener(rewindClickListenr);

        rewindIcon = (ImageView) findViewById(R.id.rewindIcon);
        setThemeForIcons(rewindIcon, R.drawable.ic_rewind);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // 85 = ~33% alpha
        progressBar.getProgressDrawable().setAlpha(85);

        // Controls start dimmed and disabled unless a URI was set before inflation.
        setMediaControlsEnabled(audioUri != null);
    }

    /**
     * Needs both a service and a URI. It toggles the service, then syncs the icon and polling to
     * the new state.
     */
    public void play() {
        if (audioPlayerService != null && isAudioAvailable()) {
            audioPlayerService.playToggle();
            updateProgressView();
        }
    }

    private final View.OnClickListener playToggleClickListenr = new OnClickListener() {
        @Override
        public void onClick(View view) {
            play();
        }
    };

    private final View.OnClickListener forwardClickListenr = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (audioPlayerService != null) {
                audioPlayerService.seekForward(SEEK_TIME);
            }
        }
    };

    private final View.OnClickListener rewindClickListenr = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (audioPlayerService != null) {
                audioPlayerService.seekBackward(SEEK_TIME);
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Shows the play icon and fills the bar to the full duration, then stops the service
            // through cleanup.
            togglePlayIcon(false);
            stopUpdatingProgress();

            progressBar.setProgress(audioPlayerService.getDuration());
            cleanup();
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // Only the icon is reset here and polling is left as it is. Returning true marks the
            // error as handled under MediaPlayer's listener contract.
            togglePlayIcon(false);
            return true;
        }
    };

    private final AudioFocusable audioFocusableListener = new AudioFocusable() {
        @Override
        public void onGainedAudioFocus() {
            // The icon shows the real state after focus comes back; polling is not restarted here.
            togglePlayIcon(audioPlayerService.isPlaying());
        }

        @Override
        public void onLostAudioFocus() {
            stopUpdatingProgress();
            togglePlayIcon(false);
        }
    };

    private final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            // If we seek while media is paused, we should update the progress bar manually
            // because progress handler is stopped when we pause
            if (!audioPlayerService.isPlaying()) {
                // Posted on the view's own queue. The Runnable then keeps rescheduling itself on
                // progressHandler while the position is not past the duration.
                post(updateProgress);
            }

        }
    };

    private final PlaybackListener playbackListener = new PlaybackListener() {
        @Override
        public void onPlaybackStatusChanged(int state) {
            // Any state other than stopped or none syncs the icon and bar; stopped or none stops
            // polling and empties the bar.
            if (state != PlaybackStateCompat.STATE_STOPPED && state != PlaybackStateCompat.STATE_NONE) {
                togglePlayIcon(audioPlayerService.isPlaying());
                setCurrentProgress();
            } else {
                stopUpdatingProgress();
                progressBar.setProgress(0);
                togglePlayIcon(false);
            }
        }
    };

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            int duration = audioPlayerService.getDuration();
            int progress = audioPlayerService.getCurrentPosition();

            progressBar.setProgress(progress);

            // The chain continues while the position is at or below the duration. For example,
            // 60000 of 60000 reposts, while a duration of -1 with position 0 ends the chain.
            if (progress <= duration) {
                progressHandler.postDelayed(this, PROGRESS_UPDATE_RATE);
            }
        }
    };

    /**
     * Stored so that setAudioService can hand it to a service that is attached later.
     */
    public void setAudioMetadata(MediaMetadataCompat mediaMetaData) {
        mediaMetadata = mediaMetaData;
        if (audioPlayerService != null) {
            audioPlayerService.setMediaMetaData(mediaMetaData);
        }
    }


    /**
     * Passing null only clears the reference; the previous service keeps this view's listeners.
     */
    public void setAudioService(AudioPlayerService audioPlayerService) {
        this.audioPlayerService = audioPlayerService;

        if (this.audioPlayerService == null) {
            return;
        }

        this.audioPlayerService.setContentIntent(new Intent(getContext(), TourNavigationActivity.class));

        this.audioPlayerService.setOnCompletionListener(completionListener);
        this.audioPlayerService.setOnErrorListener(errorListener);
        this.audioPlayerService.setAudioFocusListener(audioFocusableListener);
        this.audioPlayerService.setOnSeekCompleteListener(seekCompleteListener);
        this.audioPlayerService.setPlaybackListener(playbackListener);

        // Hands over the values stored by earlier setters, so they work even when called before
        // the service arrived; audioUri may still be null.
        this.audioPlayerService.setMedia(audioUri);
        this.audioPlayerService.setMediaMetaData(mediaMetadata);
        this.audioPlayerService.setTrackerEvent(trackerEvent);

        // A service that is already playing gets its icon and polling restored at once.
        if (this.audioPlayerService.isPlaying()) {
            updateProgressView();
        }
    }

    public void setAudioUri(Uri audioUri) {
        this.audioUri = audioUri;

        if (audioPlayerService != null) {
            audioPlayerService.setMedia(this.audioUri);
        }

        // Requires onFinishInflate to have run, since it touches the button views.
        setMediaControlsEnabled(isAudioAvailable());
    }

    /**
     * Requires inflation. It always redraws the play triangle, even during playback.
     */
    public void setIconTintColor(int tintColor) {
        this.tintColor = tintColor;
        setThemeForIcons(playIcon, R.drawable.ic_play_triangle);
        setThemeForIcons(forwardIcon, R.drawable.ic_fast_forward);
        setThemeForIcons(rewindIcon, R.drawable.ic_rewind);
    }

    /**
     * Ignored without a service. The voice-call stream also toggles playback through play(), and
     * every other value falls back to the music stream.
     */
    public void setStreamType(int audioManagerStream) {
        if (audioPlayerService == null) {
            return;
        }

        if (audioManagerStream == AudioManager.STREAM_VOICE_CALL) {
            audioPlayerService.setStreamType(AudioManager.STREAM_VOICE_CALL);
            activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            play();
        } else {
            audioPlayerService.setStreamType(AudioManager.STREAM_MUSIC);
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

    }

    public void setTrackerEvent(TrackerEvent trackerEvent) {
        this.trackerEvent = trackerEvent;

        if (audioPlayerService != null) {
            audioPlayerService.setTrackerEvent(trackerEvent);
        }
    }

    public boolean shouldAutoplay() {
        boolean otherAudioPlaying = AudioUtil.INSTANCE.isSystemAudioPlaying(getContext());

        // Autoplay is allowed only with a headset connected and no other system audio playing.
        return isHeadsetOn() && !otherAudioPlaying;
    }
}
