/*
 * Base for the ways a Pdf is produced. Its static factories return an opener for internal or
 * external files, or a downloader for URLs. intentFromFileExternal builds the view intent that the
 * external variants share.
 */
package com.sydato.android.controller.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Creates a pdf.
 */
public abstract class PdfCreator {

    protected final static String MIME_TYPE = "application/pdf";

    public static PdfCreator fromInternalFile(String filePath, Context context) {
        return new PdfInternalFileOpener(filePath, context);
    }

    public static PdfCreator fromExternalFile(String filePath, Context context) {
        return new PdfExternalFileOpener(filePath, context);
    }

    public static PdfCreator fromUrl(String url, String outputDirectory, Context context) {
        return PdfDownloader.get(url, outputDirectory, context);
    }

    public abstract Pdf create();

    protected static Intent intentFromFileExternal(File file, Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared for the app, and the file must lie
        // within its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, "com.sydato.apps.kafka.android.provider", file);
        intent.setDataAndType(uri, MIME_TYPE);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return intent;
    }
}
