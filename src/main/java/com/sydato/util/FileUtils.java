package com.sydato.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    /** The file a file: or media content: uri points to; null when it can't be found. */
    public static File getFile(Context context, Uri uri) {
        // A file: uri already holds the path.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The DATA column holds a file path only for media store uris. Other providers may throw
        // or return no row, and either case gives null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return new File(cursor.getString(0));
            }
        } catch (IllegalArgumentException | SecurityException e) {
            return null;
        }
        return null;
    }
}
