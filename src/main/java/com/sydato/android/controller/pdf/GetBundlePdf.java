/*
 * Background task that builds a Pdf for one bundle file and reports the outcome to an optional
 * listener. The constructor chooses the PdfCreator, execute runs it, and onPostExecute reports
 * success or failure unless the listener has been cleared.
 */
package com.sydato.android.controller.pdf;

import android.content.Context;

import com.sydato.android.network.Task;
import com.sydato.persistence.GuideBundle;
import com.sydato.util.Util1;

/**
 * Get the pdf for a given file associated with a bundle.
 */
public class GetBundlePdf extends Task<Pdf> {

    private PdfCreator creator;
    private Listener listener;

    public GetBundlePdf(String productIdentifier, String filePath, Context context) {
        creator = getCreator(productIdentifier, filePath, context);
    }

    private static String getBundlePdfPath(String productIdentifier, String filePath, Context context) {
        // Joins the bundle root and filePath by plain string concatenation, with no separator
        // added between them.
        return GuideBundle.getGuideBundleRootPath(productIdentifier, context) + filePath;
    }

    private PdfCreator getCreator(String productIdentifier, String filePath, Context context) {
        // A URL is downloaded into a directory named by the product identifier. A local path is
        // opened from SD card or internal storage, as isGuidesSavedToSDCard reports.
        if (Util1.isUrl(filePath)) {
            return PdfCreator.fromUrl(filePath, productIdentifier, context);
        }
        String path = getBundlePdfPath(productIdentifier, filePath, context);
        if (GuideBundle.isGuidesSavedToSDCard(context)) {
            return PdfCreator.fromExternalFile(path, context);
        }
        return PdfCreator.fromInternalFile(path, context);
    }

    private boolean hasListener() {
        return listener != null;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Pdf execute() throws Cancelled {
        try {
            return creator.create();
        } catch (PdfDownloadException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute() {
        if (!hasListener()) {
            return;
        }
        if (hasResult()) {
            listener.onPdfPrepared(getResult());
        } else {
            listener.onPdfPreparationFailed();
        }
    }

    public interface Listener {
        void onPdfPrepared(Pdf result);
        void onPdfPreparationFailed();
    }
}
