package com.sydato.android.controller.pdf;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Downloads to an output directory in the internal cache dir.
 * The output directory is NOT readable by other apps.
 * Use with caution.
 */
public class PdfDownloaderInternal extends IntentPdfDownloader {

    protected PdfDownloaderInternal(String url, String outputDirectory, Context context) {
        super(url, outputDirectory, context);
    }

    @Override
    protected File getRootOutputDirectory() {
        return getContext().getCacheDir();
    }

    private Intent parseIntent(String intentUri) {
        try {
            return Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            // Rethrown unchecked; a URI from constructUri is expected to parse.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Intent getIntent(File file) {
        String uriString = PdfProvider.constructUri(file, getContext());
        Intent intent = parseIntent(uriString);
        // setFlags replaces any flags set during parsing.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
