/*
 * A GuideBundle whose content lookups ignore the requested path. Both bitmap getters return null,
 * and getInputStream returns one shared stream that is always at end of stream, so callers get no
 * bitmap and no data.
 */
package com.sydato.persistence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class InvalidGuideBundle extends GuideBundle {
    // Decoding an empty array yields no bitmap (null)
    private static final Bitmap INVALID_BITMAP = BitmapFactory.decodeByteArray(new byte[0], 0, 0);
    /**
     * read returns -1 on every call, so one static instance can serve all callers, and closing it
     * changes nothing because InputStream.close does nothing by default.
     */
    private static final InputStream INVALID_INPUT_STREAM = new InputStream() {
        @Override
        public int read() throws IOException {
            return -1;
        }
    };

    public InvalidGuideBundle(String rootPath, Context context) {
        super(rootPath, context);
    }

    @Override
    public Bitmap getBitmap(String filePath) {
        return INVALID_BITMAP;
    }

    @Override
    public InputStream getInputStream(String filePath) {
        return INVALID_INPUT_STREAM;
    }

    @Override
    public Bitmap getResolutionScaledBitmap(String srcPath) {
        return INVALID_BITMAP;
    }
}
