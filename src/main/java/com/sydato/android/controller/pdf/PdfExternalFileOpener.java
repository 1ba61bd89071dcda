/*
 * Wraps a file path as a Pdf opened through a FileProvider view intent, without checking that the
 * file exists.
 */
package com.sydato.android.controller.pdf;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Opens an external file as a pdf.
 */
public class PdfExternalFileOpener extends PdfCreator {

    private final String path;
    private final Context context;

    public PdfExternalFileOpener(String filePath, Context context) {
        path = filePath;
        this.context = context;
    }

    @Override
    public Pdf create(){
        Intent intent = intentFromFileExternal(new File(path), context);
        // The same context later starts the viewer.
        return new IntentPdf(intent, context);
    }


}
