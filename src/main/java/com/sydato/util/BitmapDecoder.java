package com.sydato.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Decodes an image file for display as a texture, sampled down to at most maxSize on its larger side.
 */
public class BitmapDecoder {

    public static class BitmapTooLargeException extends Exception {
    }

    private final String filePath;
    private final float imagePadding;
    private final BitmapFactory.Options options = new BitmapFactory.Options();

    public BitmapDecoder(String filePath, int maxSize, float imagePadding) throws FileNotFoundException {
        if (!new File(filePath).isFile()) {
            throw new FileNotFoundException(filePath);
        }
        this.filePath = filePath;
        this.imagePadding = imagePadding;

        // The first pass reads only the size. If the file cannot be decoded, outWidth and
        // outHeight are -1, and inSampleSize stays 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        // Grows in powers of two. For example, a 5000 px side with maxSize 2048 tries 1 and 2,
        // then stops at 4 (1250 px).
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        // Left set up for the full decode that decode() runs with these same options.
        options.inJustDecodeBounds = false;
    }

    /**
     * True when the decoded image with its padding fits the device's texture size limit (stored in
     * the "PREF_TEXTURE" preferences); an unknown limit counts as fitting.
     */
    public boolean isValidTextureSize(Context context) {
        int maxTextureSize = context.getSharedPreferences("PREF_TEXTURE", Context.MODE_PRIVATE)
                .getInt("GL_MAX_TEXTURE_SIZE", 0);
        if (maxTextureSize <= 0) {
            return true;
        }
        // imagePadding is a fraction of the texture on each side. For example, a 1000 px image
        // with padding 0.1 needs 1000 / 0.8 = 1250 px.
        float paddedSize = Math.max(options.outWidth, options.outHeight) / (float) options.inSampleSize
                / (1.f - 2 * imagePadding);
        return paddedSize <= maxTextureSize;
    }

    public Bitmap decode() {
        return BitmapFactory.decodeFile(filePath, options);
    }
}
