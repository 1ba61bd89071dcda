/*
 * Acts as a Picasso Target that writes each loaded bitmap as a PNG into the app cache directory
 * under a fixed file name, then hands the bitmap and file to a listener. onBitmapLoaded queues a
 * background Task that does the write, and that Task's onPostExecute calls the listener. Load
 * failures and the placeholder stage do nothing, so the listener is never called when loading
 * fails.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.sydato.android.network.Task;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicassoCacheTarget implements Target {

    public interface PicassoCacheListener {
       public void onFinished(Bitmap bitmap, File file);
    }

    private final Context context;
    private final String filename;
    private PicassoCacheListener picassoCacheListener;

    public PicassoCacheTarget(Context context, String filename, PicassoCacheListener picassoCacheListener) {
        // Keeps the application context, so a queued task does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.filename = filename;
        this.picassoCacheListener = picassoCacheListener;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        new CacheImage(bitmap).queue();
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    private class CacheImage extends Task<File> {

        private final Bitmap bitmap;

        @Override
        protected void onPostExecute() {
            super.onPostExecute();
            postFinished(bitmap, getResult());
        }

        private CacheImage(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        protected File execute() throws Cancelled {
            File file = null;
            try {

                // Each load with the same filename overwrites the previous file.
                file = new File(context.getCacheDir(), filename);
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value 75.
                bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
                fos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }
    }

    /**
     * The listener is optional; with null, the file is still written.
     */
    private void postFinished(Bitmap bitmap, File file) {
        if (picassoCacheListener != null) {
            picassoCacheListener.onFinished(bitmap, file);
        }
    }

}
