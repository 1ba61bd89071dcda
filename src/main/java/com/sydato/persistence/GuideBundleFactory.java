/*
 * Builds GuideBundle instances from zipped guide content, either an app asset or any stream. The
 * stream is copied into a uniquely named temporary zip inside the guide's root directory, posting
 * a GuideSaveProgress event after every write. Zip then unpacks it and the zip is deleted. Each
 * path ends by asking get, which returns the cached bundle only if its directory exists, and an
 * IOException or a missing directory yields an InvalidGuideBundle rather than null.
 */
package com.sydato.persistence;

import android.content.Context;

import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.util.Zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.CountingOutputStream;

public class GuideBundleFactory {

    public static GuideBundle createFromAssets(String productIdentifier, Context context) {
        InputStream inputStream = null;
        try {
            // The asset name is "guides/<id>.zip"; a missing asset throws IOException and yields
            // an InvalidGuideBundle.
            inputStream = context.getAssets().open("guides/" + productIdentifier + ".zip");
            return createFromZipFile(inputStream, productIdentifier, context);

        }
        catch (IOException e) {
            e.printStackTrace();
            return new InvalidGuideBundle(productIdentifier, context);
        }
        finally {
            // Any exception from closing, including one from a stream that was never opened, is
            // swallowed by the catch.
            try {
                inputStream.close();
            }
            catch (Exception e) {}
        }
    }

    public static GuideBundle createFromZipFile(InputStream inputStream, String productIdentifier, Context context) {
        try {
            File bundleAbsFilePath = saveGuideBundleZip(productIdentifier, inputStream, context);

            if (bundleAbsFilePath == null) {
                return new InvalidGuideBundle(productIdentifier, context);
            }

            Zip.unzip(bundleAbsFilePath.getAbsolutePath());
            // The temporary zip is removed once extracted; the directory check below decides the
            // result.
            bundleAbsFilePath.delete();

            GuideBundle newBundle = GuideBundleFactory.get(productIdentifier, context);

            if (!newBundle.exists()) {
                return new InvalidGuideBundle(productIdentifier, context);
            }
            else {
                return newBundle;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return new InvalidGuideBundle(productIdentifier, context);
        }
    }

    public static GuideBundle get(String productIdentifier, Context context) {
        GuideBundle bundle = GuideBundle.get(productIdentifier, context);

        if (!bundle.exists()) {
            return new InvalidGuideBundle(productIdentifier, context);
        }
        else {
            return bundle;
        }
    }

    /**
     * Gets an existing GuideBundle instance (if exists), or initializes
     * an instance using a bundled guide, if possible.
     * @param productIdentifier : The guide ID
     * @param context : The current context
     * @return the bundle, or an InvalidGuideBundle if none could be loaded
     */
    public static GuideBundle getExistingOrCreateFromAssets(String productIdentifier, Context context) {
        final GuideBundle bundle = get(productIdentifier, context);
        // Any invalid result from get triggers the asset fallback.
        if (bundle instanceof InvalidGuideBundle) {
            return createFromAssets(productIdentifier, context);
        }

        return bundle;
    }

    private static void notifyProgressUpdated(int bytesDownloaded, String productIdentifier) {
        new GuideSaveProgress(productIdentifier, 0, bytesDownloaded).post();
    }

    private static File saveGuideBundleZip(String productIdentifier, InputStream inputStream, Context context) throws IOException {
        final File bundleRootDirectory = new File(GuideBundle.getGuideBundleRootPath(productIdentifier, context));
        bundleRootDirectory.mkdirs();

        // createTempFile gives a unique "bundle…zip" name in the root, so repeated saves for one
        // guide do not overwrite each other.
        File bundleFile = File.createTempFile("bundle", ".zip", bundleRootDirectory);

        OutputStream outputStream = new FileOutputStream(bundleFile);

        IOUtils.copyLarge(inputStream, new DownloadOut(productIdentifier, outputStream));

        return bundleFile;
    }

    private static class DownloadOut extends CountingOutputStream {
        private final String productIdentifier;
        /**
         * Running total across writes, reported after each one; copyLarge writes chunk by chunk,
         * so one event is posted per chunk.
         */
        private int bytesDownloaded = 0;

        public DownloadOut(String productIdentifier, OutputStream out) {
            super(out);
            this.productIdentifier = productIdentifier;
        }

        @Override
        protected void afterWrite(int n) throws IOException {
            super.afterWrite(n);
            bytesDownloaded += n;
            notifyProgressUpdated(bytesDownloaded, productIdentifier);
        }
    }
}
