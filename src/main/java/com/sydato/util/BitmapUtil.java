package com.sydato.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /** The bitmap scaled to fit within maxWidth x maxHeight, keeping its aspect ratio. */
    public static Bitmap createAspectSafeScaledBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio wins, so both sides fit. For example, 4000 x 2000 into 1000 x 1000
        // gives 0.25, which is 1000 x 500. A bitmap smaller than the box is scaled up.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // At least 1 px: a very thin bitmap could round a side to 0, which createScaledBitmap
        // rejects.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Writes the bitmap as PNG; the file, or null when it could not be written. */
    public static File saveBitmapToPngFile(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Decodes a floor plan image scaled down so that its larger side is at most maxSize. */
    public static Bitmap scaleFloorPlan(String filePath, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        // Sampling stops while the sampled side is still at least maxSize, leaving the rest to
        // exact scaling. For example, 5000 px with maxSize 2048 samples by 2 (2500 px), then
        // scales to 2048.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
            return bitmap;
        }
        Bitmap scaled = createAspectSafeScaledBitmap(bitmap, maxSize, maxSize);
        // createScaledBitmap can return the source bitmap itself, and recycling it then would
        // recycle the result.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
