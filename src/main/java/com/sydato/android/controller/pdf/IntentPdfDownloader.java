package com.sydato.android.controller.pdf;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * A pdf downloader that knows how to return it's result as an intent.
 */
public abstract class IntentPdfDownloader extends PdfDownloader {

    protected IntentPdfDownloader(String url, String outputDirectory, Context context) {
        super(url, outputDirectory, context);
    }

    abstract protected Intent getIntent(File file);

    @Override
    protected Pdf getPdf(File outputFile) {
        Intent intent = getIntent(outputFile);
        return new IntentPdf(intent, getContext());
    }
}
