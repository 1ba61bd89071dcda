/*
 * Content provider that serves bundle files read-only through content URIs built by constructUri.
 * constructUri encodes each dot in the absolute path. openFile decodes it, resolves the file from
 * the last two path segments against the stored bundle location, and refuses files outside that
 * location. query returns a one-row cursor naming the file, and writes are unsupported.
 */
package com.sydato.android.controller.pdf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.URLUtil;

import com.sydato.persistence.BundleLocationPersistence;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Opens a file in the internal file system.
 */
public class PdfProvider extends ContentProvider {

    /**
     * Replaces every dot in the path part of a URI. getPath and substituteDot turn it back into a
     * dot.
     */
    private static final String DOT_REPLACEMENT = "___GBDOT___";

    /**
     * Return a string uri to the file.
     * @link {PdfProvider}
     */
    static String constructUri(File fileToOpen, Context context) {
        return makeUrlPrefix(context) + fileToOpen.getAbsolutePath().replace(".", DOT_REPLACEMENT);
    }

    private static String substituteDot(String fileName) {
        return fileName.replace(DOT_REPLACEMENT, ".");
    }

    private static String getPath(Uri uri) {
        String path = uri.getPath();
        return path.replace(DOT_REPLACEMENT, ".");
    }

    private static String makeUrlPrefix(Context context) {
        return "content://" + context.getPackageName() + ".pdf";
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return "application/pdf";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Uri decodedUri = Uri.parse(Uri.decode(uri.toString()));
        List<String> pathSegments = decodedUri.getPathSegments();
        int numSegments = pathSegments.size();

        // Fewer than two segments leaves no product identifier before the file name.
        if (numSegments < 2) {
            throw new FileNotFoundException();
        }

        // Create file reference
        String fileName = substituteDot(uri.getLastPathSegment());
        // For a path ending in /prod1/guide___GBDOT___pdf, the product identifier is prod1 and the
        // file name is guide.pdf. Earlier segments are ignored.
        String productIdentifier = substituteDot(decodedUri.getPathSegments().get(numSegments - 2));
        BundleLocationPersistence persistence = new BundleLocationPersistence(getContext());
        // The root comes from stored bundle locations, not from the URI path.
        File bundleRoot = persistence.getBundleLocation(productIdentifier);
        File fileToOpen = new File(bundleRoot, fileName);

        // Check the file exists
        if (!fileToOpen.exists()) {
            throw new FileNotFoundException();
        }

        // Verify we aren't going outside the bundle directory
        try {
            // Canonical paths resolve .. and symbolic links, so a name leading outside the bundle
            // root fails this test. The added separator stops root /b/prod1 from accepting
            // /b/prod10/x.
            if (!fileToOpen.getCanonicalPath().startsWith(bundleRoot.getCanonicalPath() + File.separator)) {
                throw new IllegalArgumentException();
            }
        } catch (IOException e) {
            // A path that cannot be resolved is rejected the same way.
            throw new IllegalArgumentException();
        }

        // Open the file
        return ParcelFileDescriptor.open(fileToOpen, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings2, String s2) {
        // The file name is taken from the decoded path, with the dot encoding undone.
        String fileName = URLUtil.guessFileName(getPath(uri), null, "application/pdf");

        // Contrived cursor implementation
        return new MockCursor(fileName);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        throw new UnsupportedOperationException();
    }

    /**
     * A cursor that serves the document title.
     */
    public static class MockCursor extends AbstractCursor {

        private final String title;

        public MockCursor(String title) {
            super();
            this.title = title;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public String[] getColumnNames() {
            return new String[] {
                "title",
                "name"
            };
        }

        /**
         * Every column, title or name, returns the same file name.
         */
        @Override
        public String getString(int i) {
            return title;
        }

        /**
         * Numeric reads of any column return 0 and isNull is always false, so only the string
         * value carries data.
         */
        @Override
        public short getShort(int i) {
            return 0;
        }

        @Override
        public int getInt(int i) {
            return 0;
        }

        @Override
        public long getLong(int i) {
            return 0;
        }

        @Override
        public float getFloat(int i) {
            return 0;
        }

        @Override
        public double getDouble(int i) {
            return 0;
        }

        @Override
        public boolean isNull(int i) {
            return false;
        }
    }
}
