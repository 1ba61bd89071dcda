/*
 * Prepares a picked bitmap for upload on a background thread, then starts PhotoUploadTask.
 * doInBackground shrinks the bitmap to notification-icon size and posts an uploading notification
 * under an id reserved at construction. It then saves the full bitmap as a PNG in the cache
 * directory and frees the original. onPostExecute passes the file, notification builder, id and
 * icon to PhotoUploadTask, so the same notification can be updated.
 */
package com.sydato.android.feature.photos.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.android.feature.photos.upload.PhotoUploadTask;
import com.sydato.models.feed.Tag;
import com.sydato.util.BitmapUtil;
import com.sydato.util.NextNotificationId;
import com.sydato.util.NotificationChannelManager;

import java.io.File;
import java.util.Map;

public class PhotoCompressionTask extends AsyncTask<Void,Void,Bitmap> {
    private String productIdentifier;
    private String caption;
    private int albumId;
    private Context context;

    private java.io.File mImageFileToUpload;
    private Bitmap bitmap;
    private Map<String, Tag> tagMap;

    private NotificationCompat.Builder notifBuilder;

    /**
     * Reserved when the task is created, so each task posts its notification under its own id.
     */
    private int notificationId =  NextNotificationId.get();

    public PhotoCompressionTask(Context context, String productIdentifier, int albumId, String caption, Bitmap bitmap, Map<String, Tag> tagMap) {
        this.context = context;
        this.productIdentifier = productIdentifier;
        this.caption = caption;
        this.albumId = albumId;
        this.bitmap = bitmap;
        this.tagMap = tagMap;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        // Target icon size in pixels; the aspect-safe scaling keeps the bitmap's proportions
        // within this square.
        int resInt = context.getResources().getDimensionPixelSize(R.dimen.notification_icon);
        Bitmap mVisualBitmap = BitmapUtil.createAspectSafeScaledBitmap(bitmap, resInt, resInt);

        notifBuilder = new NotificationCompat.Builder(context, NotificationChannelManager.getInteractUploadsChannelId());
        notifBuilder.setSmallIcon(R.drawable.ic_stat_image_photo)
        .setColor(context.getResources().getColor(R.color.navbar_icon_primary))
        .setTicker(context.getString(R.string.UPLOADING_PHOTO))
        .setContentTitle(context.getString(R.string.UPLOADING_PHOTO))
        .setContentText(caption)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(caption))
        .setAutoCancel(true)
        .setLargeIcon(mVisualBitmap)
        .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notifBuilder.build());

        // The current time in the name keeps files from different uploads apart.
        String filename = "image" + System.currentTimeMillis() + ".png";
        File file = new File(context.getCacheDir(), filename);

        // Saved from the full bitmap rather than the icon, so the uploaded file keeps its original
        // size.
        mImageFileToUpload = BitmapUtil.saveBitmapToPngFile(bitmap, file);

        //we are done with the bitmap, so we go ahead and recycle.
        // note: after recycle call any attempt to read the bitmap should throw an exception
        if (mVisualBitmap != bitmap) bitmap.recycle(); // not the icon, when it is the bitmap at its own size

        return mVisualBitmap;

    }

    @SuppressWarnings("unchecked")
    protected void onPostExecute(Bitmap result) {
        // Runs on the main thread after the save; mImageFileToUpload is whatever
        // saveBitmapToPngFile returned.
        new PhotoUploadTask(context, productIdentifier, albumId, caption, mImageFileToUpload, notifBuilder, notificationId, result, tagMap).execute();
    }
}
