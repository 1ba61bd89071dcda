/*
 * Builds and posts one media-style notification for tour audio, whose buttons and swipe-away send
 * action strings to AudioPlayerService. showNotification rebuilds it from the stored metadata,
 * content intent and session token, so those setters must run first. Artwork loads asynchronously
 * through Picasso into iconTarget, which adds the bitmap to the latest builder and posts again.
 * Every post shares one id, so each replaces the last.
 */
package com.sydato.android.app.activity.tour.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.util.NotificationChannelManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class AudioPlayerNotificationManager {

    /**
     * Shared by every notify and cancel here, so a new post replaces the one shown.
     */
    private static final int TOURS_AUDIO_ONGOING = 1000;

    private MediaSessionCompat.Token token;
    private final Context context;
    /**
     * Opened by tapping the notification; no tap action when null.
     */
    private Intent contentIntent;
    private MediaMetadataCompat mediaMetadata;

    /**
     * Most recent builder, kept so a late artwork bitmap keeps the current play state.
     */
    private NotificationCompat.Builder builder;
    /**
     * Last built notification; null before the first show and after dismissal.
     */
    private Notification notification;

    public AudioPlayerNotificationManager(Context context) {
        this.context = context;
    }

    private void buildMediaStyle(
            NotificationCompat.Builder builder, PendingIntent deleteIntent, boolean showPause) {

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle =
                new androidx.media.app.NotificationCompat.MediaStyle();
        // Indices follow the order actions are added below: 0 rewind, 1 play or pause, 2
        // fast-forward, so the compact view shows play/pause and fast-forward.
        mediaStyle.setShowActionsInCompactView(1, 2);
        mediaStyle.setCancelButtonIntent(deleteIntent);
        mediaStyle.setShowCancelButton(true);

        builder.addAction(
                generateAction(R.drawable.ic_rewind, context.getString(R.string.REWIND), "com.sydato.android.action.REWIND"));

        // True while playing, so the middle button offers the opposite state.
        if (showPause) {
            // playing...
            builder.addAction(generateAction(R.drawable.ic_pause, context.getString(R.string.PAUSE), "com.sydato.android.action.PAUSE"));
        } else {
            // paused
            builder.addAction(generateAction(R.drawable.ic_play_triangle, context.getString(R.string.PLAY), "com.sydato.android.action.PLAY"));
        }

        builder.addAction(
                generateAction(R.drawable.ic_fast_forward, context.getString(R.string.FORWARD), "com.sydato.android.action.FAST_FORWARD"));


        if (token != null) {
            mediaStyle.setMediaSession(token);
        }

        builder.setStyle(mediaStyle);
    }

    private NotificationCompat.Builder buildNotification(boolean playWhenReady) {
        // Empty when no metadata is set; a key missing from the metadata gives null text instead.
        String displayTitle = "";
        String displaySubtitle = "";
        if (mediaMetadata != null) {
            displayTitle = mediaMetadata.getString("android.media.metadata.DISPLAY_TITLE");
            displaySubtitle = mediaMetadata.getString("android.media.metadata.DISPLAY_SUBTITLE");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelManager.getToursMediaChannelId());
        // Ongoing only while playing, so a paused notification can be swiped away, firing the
        // delete intent below.
        builder.setSmallIcon(playWhenReady ? R.drawable.ic_stat_play : R.drawable.ic_stat_pause)
                .setContentTitle(displayTitle)
                .setContentText(displaySubtitle)
                .setOngoing(playWhenReady)
                .setShowWhen(false).setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Cancel the tour audio when the user dismisses the notification
        Intent intent = new Intent(context.getApplicationContext(), AudioPlayerService.class);
        intent.setPackage(context.getPackageName());
        intent.setAction("com.sydato.android.action.STOP");
        // Request code 100 is shared by every PendingIntent here; they stay distinct because their
        // actions differ, e.g. STOP versus PAUSE. This one also backs the media style cancel
        // button.
        PendingIntent stopPendingIntent = PendingIntent.getService(context, 100, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(stopPendingIntent);

        if (contentIntent != null) {
            PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 100, contentIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentPendingIntent);
        }

        // Apply the media style template
        buildMediaStyle(builder, stopPendingIntent, playWhenReady);

        return builder;
    }

    private void displayNotification(Notification notification) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(TOURS_AUDIO_ONGOING, notification);
    }

    private NotificationCompat.Action generateAction(int icon, String title, String intentAction) {
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.setAction(intentAction);
        PendingIntent pendingIntent =
                PendingIntent.getService(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Action.Builder(icon, title, pendingIntent).build();
    }

    /**
     * Returns null when metadata is null or its art URI is missing or empty, so setLargeIcon skips
     * loading.
     */
    private Uri getImageUri(MediaMetadataCompat metadata) {
        String imageUri = "";
        if (metadata != null) {
            imageUri = metadata.getString("android.media.metadata.ART_URI");
        }
        return !TextUtils.isEmpty(imageUri) ? Uri.parse(imageUri) : null;
    }

    /**
     * Held in a field so the callback stays reachable while Picasso loads. On success it updates
     * the latest builder and reposts under the same id; on failure the notification keeps no large
     * icon.
     */
    private Target iconTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (builder != null) {
                builder = builder.setLargeIcon(bitmap);
                notification = builder.build();
                displayNotification(notification);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private void setLargeIcon(MediaMetadataCompat mediaMetadata) {
        Uri iconUri = getImageUri(mediaMetadata);
        // Loads only once a notification exists; showNotification reaches this check before its
        // new build, so the first show after construction or dismissal starts no load.
        if (iconUri != null && notification != null) {
            // Resize the icon using the default icon height/width for large icons
            int iconWidth = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
            int iconHeight = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);

            RequestCreator creator = Picasso.with(context).load(iconUri);
            creator.resize(iconWidth, iconHeight);
            creator.centerCrop();
            creator.into(iconTarget);
        }
    }

    public void dismissNotification() {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing notification stops setLargeIcon from starting loads until the next show.
        notificationManager.cancel(TOURS_AUDIO_ONGOING);
        notification = null;
    }

    protected void setContentIntent(Intent intent) {
        this.contentIntent = intent;
    }

    /**
     * Starts an artwork load that reposts the current notification when done; title and subtitle
     * change only at the next showNotification.
     */
    public void setMediaMetadata(MediaMetadataCompat mediaMetadata) {
        this.mediaMetadata = mediaMetadata;
        setLargeIcon(mediaMetadata);
    }

    protected void setMediaSessionToken(MediaSessionCompat.Token token) {
        this.token = token;
    }

    /**
     * Each call builds a fresh notification with the given play state and posts it at once;
     * artwork follows later if loaded.
     */
    public void showNotification(boolean playWhenReady) {
        builder = buildNotification(playWhenReady);
        setLargeIcon(mediaMetadata);
        notification = builder.build();
        displayNotification(notification);
    }
}
