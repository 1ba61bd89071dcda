/*
 * Downloader whose cache root is the app's external cache directory and whose Pdf opens through a
 * FileProvider view intent.
 */
package com.sydato.android.controller.pdf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.sydato.util.ApiLevel;

import java.io.File;

/**
 * Download a pdf to the external cache directory.
 */
public class PdfDownloaderExternal extends IntentPdfDownloader {

    private static File getExternalCacheDir(Context context) {
        File cacheDir;
        // Below API 8 the per-app cache path under external storage is built by hand and created.
        // Null is returned when it cannot be created.
        if (ApiLevel.below(8)) {
            cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
                    + context.getPackageName() + "/cache/");

            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                cacheDir = null;
            }
        } else {
            // This can also be null when external storage is unavailable, and getOutputFile then
            // throws.
            cacheDir = context.getExternalCacheDir();
        }

        return cacheDir;
    }

    public PdfDownloaderExternal(String url, String outputDirectory, Context context) {
        super(url, outputDirectory, context);
    }

    @Override
    protected File getRootOutputDirectory() {
        return getExternalCacheDir(getContext());
    }

    @Override
    protected Intent getIntent(File file) {
        return PdfCreator.intentFromFileExternal(file, getContext());
    }
}
