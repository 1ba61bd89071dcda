/*
 * Wraps an internal-storage file as a Pdf whose view intent points at a PdfProvider content URI,
 * so the viewer reads the file through openFile.
 */
package com.sydato.android.controller.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Opens a file in internal storage as a pdf.
 */
public class PdfInternalFileOpener extends PdfCreator {

    private final String path;
    private final Context context;

    public PdfInternalFileOpener(String filePath, Context context) {
        path = filePath;
        this.context = context;
    }

    private Intent getIntent(String uriString) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(uriString), MIME_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Override
    public Pdf create() {
        // Existence is not checked here. PdfProvider.openFile rejects a missing file when the
        // viewer reads it.
        File pdf = new File(path);
        String uriString = PdfProvider.constructUri(pdf, context);
        Intent intent = getIntent(uriString);
        return new IntentPdf(intent, context);
    }
}
