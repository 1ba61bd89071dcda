/*
 * Uploads one photo file as a multipart request to PhotoApi while showing the progress in a
 * notification. A first attempt uses the constructor that takes the file, a prepared notification
 * builder and a tag map. A retry uses the Bundle constructor, which rebuilds the same fields from
 * the extras that createBundle wrote. doInBackground only enqueues the Retrofit call, so
 * PhotoUploadCallback finishes the work later. On success it removes the notification, refreshes
 * the feed cache and posts sticky events. On failure it turns the notification into a tap-to-retry
 * broadcast carrying the bundle, and PhotoUploadRetryReceiver feeds that bundle back into a new
 * task.
 */
package com.sydato.android.feature.photos.upload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.request.FileRequestBodyWithProgress;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.util.NextNotificationId;
import com.sydato.util.NotificationChannelManager;
import com.sydato.util.ToastUtil;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoUploadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Bundle keys shared by createBundle and the Bundle constructor; changing one key breaks
     * reading back the saved retry data.
     */
    public static final String CAPTION = "caption";
    public static final String PROD_IDENT = "prodIdent";
    public static final String ALBUM_ID = "albumId";
    public static final String FILE_PATH = "filePath";
    public static final String NOTIF_ID = "notificationId";
    public static final String NOTIF_BITMAP = "notifBitmap";
    public static final String NOTIF_TAGS = "notificationTags";
    public static final String OBJECT_ID = "objectId";
    public static final String CONTENT_TYPE = "contentType";
    public PhotoUploadCallback photoUploadCallback;

    private String caption;
    private String prodIdent;
    private int albumId;
    private File imageFileToUpload;
    private Context context;
    private NotificationManager notifManager;
    private NotificationCompat.Builder notifBuilder;
    private int notificationId;
    private Bitmap notifBitmap;
    /**
     * Stays null when no tags are given; tagsJson is then an empty string, which is sent as the
     * tag part of the request.
     */
    private List<Tag> tags;
    private String tagsJson;

    private PhotoApi api;

    public PhotoUploadTask(Context context, String prodIdent, int albumId, String caption, File imageToUpload,
                           NotificationCompat.Builder notifBuilder, int notificationId,
                           Bitmap notifBitmap, Map<String, Tag> allTags) {
        this.context = context;
        this.prodIdent = prodIdent;
        this.albumId = albumId;
        this.caption = caption;
        this.imageFileToUpload = imageToUpload;
        this.notifManager =  (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifBuilder = notifBuilder;
        this.notificationId = notificationId;
        this.notifBitmap = notifBitmap;

        Gson gson = new Gson();
        // The tag map's values are serialized to JSON for the request and also copied into a list,
        // which is later parcelled into the retry bundle.
        if (allTags != null && !allTags.isEmpty()) {
            Collection<Tag> tagCollection = allTags.values();
            tagsJson = gson.toJson(tagCollection);
            tags = new ArrayList<Tag>(tagCollection);
        } else {
            tagsJson = "";
        }
    }

    /**
     * Save info required to retry upload
     */
    public Bundle createBundle() {

        // Writes the fields that the Bundle constructor reads back, including the notification id,
        // so that a retry reuses the same notification slot.
        Bundle extras = new Bundle();
        extras.putString(CAPTION, caption);
        extras.putString(PROD_IDENT, prodIdent);
        extras.putInt(ALBUM_ID, albumId);
        extras.putString(FILE_PATH, imageFileToUpload.getAbsolutePath());
        extras.putInt(NOTIF_ID, notificationId);
        extras.putParcelable(NOTIF_BITMAP, notifBitmap);

        extras.putParcelableArrayList(NOTIF_TAGS, (ArrayList<Tag>) tags);
        return extras;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The retry bundle is captured here, when the upload starts, so it holds the task's state
        // at that moment.
        photoUploadCallback = new PhotoUploadCallback(context, notifBuilder, notificationId, createBundle(), imageFileToUpload);

        api = RetrofitProvider.newBuilderApi(PhotoApi.class);

        // A missing session is sent as an empty string rather than null.
        String sessionId = BaseSessionState.getInstance().getData();

        if (sessionId == null) {
            sessionId = "";
        }

        FileRequestBodyWithProgress fileRequestBody = new FileRequestBodyWithProgress(imageFileToUpload, "image/*", progressListener);

        RequestBody nameRequestBody = RequestBody.create(MediaType.parse("text/plain"), prodIdent);
        // The caption part is the caption with tag text replaced through FeedUtil, or an empty
        // string when the caption is empty.
        RequestBody captionRequestBody = RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(caption)? FeedUtil.replaceTextWithTags(caption, tags) : "" );
        RequestBody imageRequestBody = RequestBody.create(MediaType.parse("text/plain"), tagsJson);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("image", imageFileToUpload != null? imageFileToUpload.getName() : "", fileRequestBody);

        // enqueue runs the call asynchronously, so this method returns right away and the result
        // arrives through photoUploadCallback.
        this.api.uploadPhotoCard(sessionId, nameRequestBody, albumId, filePart, captionRequestBody, imageRequestBody).enqueue(photoUploadCallback);

        return null;
    }

    /**
     * Each progress update rewrites the same notification id. For example, 42 sets the title to
     * the UPLOADING_PHOTO string followed by " 42%" and the bar to 42 of 100.
     */
    FileRequestBodyWithProgress.UploadCallback progressListener = new FileRequestBodyWithProgress.UploadCallback() {
        @Override
        public void onProgressUpdate(int percentage) {
            final String percentText = String.valueOf(percentage) + "%";
            notifBuilder.setContentTitle(context.getString(R.string.UPLOADING_PHOTO) + " " + percentText);
            notifBuilder.setProgress(100, percentage, false);
            notifManager.notify(notificationId, notifBuilder.build());
        }

        public void onError() { }
        public void onFinish() { }
    };

    /**
     * The same process is shared by PhotoUploadTask and PhotoUploadRetryReceiver
     * However, the input is a bit different.
     * Former takes File, Object whereas latter one takes Bundle with file path address
     */
    public PhotoUploadTask(Context context, Bundle backup)
    {
        this.context = context;
        this.caption = backup.getString(CAPTION);
        this.prodIdent = backup.getString(PROD_IDENT);
        this.albumId = backup.getInt(ALBUM_ID);
        this.imageFileToUpload = new File(backup.getString(FILE_PATH));
        // Falls back to a fresh id from NextNotificationId when the bundle has no stored id.
        this.notificationId = backup.getInt(NOTIF_ID, NextNotificationId.get());
        this.notifManager =  (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifBitmap = backup.getParcelable(NOTIF_BITMAP);
        this.tags = backup.getParcelableArrayList(NOTIF_TAGS);
        this.tagsJson = tags != null && !tags.isEmpty() ? new Gson().toJson(tags) : "";


        // The builder is rebuilt here because it is not stored in the bundle; its content is the
        // caption, with the stored bitmap as the large icon.
        notifBuilder =
                new NotificationCompat.Builder(context, NotificationChannelManager.getInteractUploadsChannelId())
                        .setSmallIcon(R.drawable.ic_stat_image_photo)
                        .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
                        .setTicker(context.getString(R.string.UPLOADING_PHOTO))
                        .setContentTitle(context.getString(R.string.UPLOADING_PHOTO))
                        .setContentText(caption)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(caption))
                        .setAutoCancel(true).setLargeIcon(notifBitmap);
    }

    /**
     * A static class that holds the application context, the notification state and the retry
     * bundle, so the response can be handled after the task itself has returned.
     */
    private static class PhotoUploadCallback implements Callback<Post> {
        private Context context;
        private NotificationCompat.Builder notifBuilder;
        private int notificationId;
        private Bundle backupBundle;
        private File imageFileToUpload;

        @Override
        public void onFailure(Call<Post> call, Throwable t) {
            onFailure();
        }

        @Override
        public void onResponse(Call<Post> call, Response<Post> res) {
            // A non-2xx response takes the same path as a network failure, which offers a retry.
            if (!res.isSuccessful()) {
                onFailure();

                return;
            }
            // A successful response with an empty body only shows an error toast; the notification
            // is neither cancelled nor turned into a retry.
            if (res.body() != null) {

                Post newPost = res.body();
                // The new post's card type is set to "comment" before the post goes into the feed
                // cache and the CREATED event.
                newPost.setCardType("comment");

                FeedUtil.trackCreatedPost(newPost.getId());

                final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);

                new BroadcastMessageManager(context).sendMessage("PHOTO");

                if (context != null) {
                    FeedUtil.updateFeedCache(context.getApplicationContext(), newPost);
                }

                EventBus.getDefault().postSticky(new PhotoEvent(imageFileToUpload, PhotoEvent.EventType.UPLOAD_SUCCESS));
                EventBus.getDefault().postSticky(new FeedEvent(newPost, FeedEvent.EventType.CREATED));

                // Empties the retry data held by this callback once the upload has succeeded.
                backupBundle.clear();

            } else {
                ToastUtil.showToastBottom(context, R.string.ERROR);
            }
        }

        private PhotoUploadCallback(Context context, NotificationCompat.Builder builder, int notificationId,
                                    Bundle backupBundle, File imageToUpload) {
            // The application context is kept so the callback does not hold the caller's context
            // while the request is running.
            this.context = context.getApplicationContext();
            this.notifBuilder = builder;
            this.notificationId = notificationId;
            this.backupBundle = backupBundle;
            this.imageFileToUpload = imageToUpload;
        }

        private void onFailure() {
            // Tapping it will retry
            Intent intent = new Intent(PhotoUploadRetryReceiver.ACTION);
            intent.putExtras(backupBundle); // input for PhotoUploadRetryReceiver
            // The notification id is used as the request code, so each upload gets its own
            // PendingIntent and its own retry extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, 0);
            notifBuilder.setContentTitle(context.getString(R.string.UPLOAD_FAILED))
                    .setTicker(context.getString(R.string.UPLOAD_FAILED))
                    .setContentText(context.getString(R.string.FAILED_TAP))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.FAILED_TAP)))
                    .setContentIntent(pendingIntent);

            // Replace existing notification
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notifBuilder.build());

            // Posted as a sticky event with no file, so a subscriber that registers later still
            // receives the failure.
            EventBus.getDefault().postSticky(new PhotoEvent(null, PhotoEvent.EventType.UPLOAD_FAILURE));
        }
    }
}
