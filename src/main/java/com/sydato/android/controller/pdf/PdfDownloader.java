/*
 * Downloads a pdf from a URL into a cache directory and wraps the file as a Pdf. get chooses the
 * external-storage variant when media is mounted and the internal one otherwise. create resolves
 * the output file and reuses it if it already exists. Otherwise it streams the URL into the file
 * and hands it to the subclass's getPdf. Subclasses supply only the cache root and the wrapping.
 */
package com.sydato.android.controller.pdf;

import android.content.Context;
import android.os.Environment;

import com.sydato.util.Util1;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Downloads a pdf from a url.
 */
public abstract class PdfDownloader extends PdfCreator {

    private final String url;
    private final String outputDirectory;
    private final Context context;

    protected PdfDownloader(String url, String outputDirectory, Context context) {
        this.url = url;
        this.outputDirectory = outputDirectory;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected String getUrl() {
        return url;
    }

    public static PdfDownloader get(String url, String outputDirectory, Context context) {
        if (isExternalStorageWritable()) {
            return new PdfDownloaderExternal(url, outputDirectory, context);
        }
        return new PdfDownloaderInternal(url, outputDirectory, context);
    }

    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    private static void closeQuietly(Closeable... toClose) {
        for (Closeable c : toClose) {
            IOUtils.closeQuietly(c);
        }
    }

    protected OutputStream getOutputStream(File outputFile) {
        try {
            return new FileOutputStream(outputFile);
        } catch (FileNotFoundException e) {
            // An output file that cannot be opened ends the call with a plain RuntimeException,
            // not a PdfDownloadException.
            throw new RuntimeException("Could not open output stream. Output directory not created?");
        }
    }

    private static void copy(InputStream fromStream, OutputStream toStream) {
        try {
            IOUtils.copyLarge(fromStream, toStream);
        } catch (IOException e) {
            throw new PdfDownloadException("Download error: " + e.getMessage());
        }
    }

    protected abstract Pdf getPdf(File outputFile);

    @Override
    public final Pdf create() {
        File outputFile = getOutputFile();

        // An existing file counts as a finished earlier download, so no network request is made.
        if (outputFile.exists()) {
            return getPdf(outputFile);
        }

        InputStream inputStream = getInputStream();
        OutputStream outputStream = getOutputStream(outputFile);

        // The flag stays false if the copy throws. The finally block then deletes the partial
        // file, so a later call will not reuse it as a complete download.
        boolean complete = false;
        try {
            copy(inputStream, outputStream);
            complete = true;
        } finally {
            closeQuietly(inputStream, outputStream);
            if (!complete) {
                outputFile.delete();
            }
        }

        return getPdf(outputFile);
    }

    protected InputStream getInputStream() {
        try {
            return new URL(getUrl()).openStream();
        } catch (MalformedURLException shouldBeLikeNotReallyEverThrown) {
            throw new RuntimeException(shouldBeLikeNotReallyEverThrown);
        } catch (IOException e) {
            // I/O failures become PdfDownloadException, which GetBundlePdf turns into a failed
            // result.
            throw new PdfDownloadException("Download Error: " + e.getMessage());
        }
    }

    abstract protected File getRootOutputDirectory();

    protected File getOutputFile() {
        File root = getRootOutputDirectory();
        if (root == null) {
            throw new RuntimeException("Could not create cache directory.");
        }
        File cacheDirectory = new File(root, outputDirectory);
        // mkdirs also creates any missing parents. If that fails, the download cannot proceed.
        if (!cacheDirectory.exists() && !cacheDirectory.mkdirs()) {
            throw new RuntimeException("Could not create output directory.");
        }
        // The file name comes from the URL. With root /cache, outputDirectory prod1 and a guessed
        // name guide.pdf, the result is /cache/prod1/guide.pdf.
        String fileName = Util1.guessFileName(getUrl(), MIME_TYPE);
        return new File(cacheDirectory, fileName);
    }
}
