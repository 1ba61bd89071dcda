/*
 * Resolves the files of a downloaded guide kept under a per-guide root directory,
 * "<base>/guides/<productIdentifier>/". The base is the app's internal or external files
 * directory, chosen by GuideStorageOptions. get caches instances per product identifier in a
 * static map, and every file lookup goes through makeFullPath, which appends a relative name to
 * that root. Image lookups strip a known image extension, then probe density-suffixed variants on
 * disk in an order chosen from the screen's densityDpi. Results come back as paths, Files,
 * Bitmaps, Drawables or an ImageSet of every suffix found.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;
import com.sydato.util.Util1;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class GuideBundle {
    static final String POST_DEFAULT = "";
    static final String POST_MDPI = "@mdpi";

    static final String POST_X1_5 = "@1.5x";
    static final String POST_X2 = "@2x";

    static final String POST_XHDPI = "@xhdpi";
    static final String POST_X3 = "@3x";
    static final String POST_X4 = "@4x";

    static final String POST_LDPI = "@ldpi";
    static final String POST_HDPI = "@hdpi";

    /**
     * Suffixes probed by getImageSet, one lookup each, so an ImageSet holds at most five images;
     * the mdpi, xhdpi, ldpi and hdpi suffixes are used only by the density-ordered lookups.
     */
    static final String[] DENSITIES = new String[]{POST_DEFAULT, POST_X1_5, POST_X2, POST_X3, POST_X4};

    private static final String EXT_9_PNG = ".9.png";
    private static final String EXT_PNG = ".png";
    private static final String EXT_JPEG = ".jpeg";
    private static final String EXT_JPG = ".jpg";
    /**
     * Order matters: stripImageExtension tries ".9.png" before ".png", so "arrow.9.png" loses the
     * whole ".9.png" and becomes "arrow", not "arrow.9".
     */
    private static final String[] EXTENSIONS = new String[]{
            EXT_9_PNG, EXT_PNG, EXT_JPEG, EXT_JPG
    };
    /**
     * Sentinel returned instead of null when no candidate file exists; callers compare against it
     * with equals.
     */
    public static final String FILE_NOT_FOUND = "^#@!/file_not_found";

    public static final String GUIDE_ICON_FILENAME = "logo.png";

    private final Context context;

    private final String productIdentifier;

    /**
     * Per-identifier cache filled by get; an entry stays for the life of the process and keeps the
     * Context it was created with.
     */
    private static final Map<String, GuideBundle> GUIDE_BUNDLES = new HashMap<>();

    protected GuideBundle(String productIdentifier, Context context) {
        this.productIdentifier = productIdentifier;
        this.context = context;
    }

    /**
     * inScaled=false leaves the decoded pixels at the file's own size; the Resources only set the
     * drawable's density.
     */
    private Drawable decodeBitmap(Resources res, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap BITMAP = BitmapFactory.decodeFile(path, options);
        return new BitmapDrawable(res, BITMAP);
    }

    /**
     * Recursively removes the guide's root directory, including the temporary directory nested
     * inside it; returns false only when commons-io throws IOException.
     */
    public static boolean deleteGuide(String productIdentifier, Context context) {
        try {
            FileUtils.deleteDirectory(getGuideBundleRootDirectory(productIdentifier, context));
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    private boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns the cached instance even when a different Context is passed; the directory is not
     * checked here, GuideBundleFactory.get does that.
     */
    static GuideBundle get(String productIdentifier, Context context) {
        if (GUIDE_BUNDLES.containsKey(productIdentifier)) {
            return GUIDE_BUNDLES.get(productIdentifier);
        }

        GuideBundle bundle = new GuideBundle(productIdentifier, context);

        GUIDE_BUNDLES.put(productIdentifier, bundle);

        return bundle;
    }

    /**
     * Decodes at full size; a null from BitmapFactory, as for an unreadable or non-image file, is
     * passed back as null.
     */
    private Bitmap getBitmapWithCache(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    static File getExternalGuideBundlesDirectory(Context context) {
        return new File(getExternalGuideBundlesPath(context));
    }

    static String getExternalGuideBundlesPath(Context context) {
        return getGuideBundlesPath(context.getExternalFilesDir(null), context);
    }

    /**
     * Lists every entry under the guides directory, files included; an empty array stands in when
     * the base path is unavailable or listing returns null.
     */
    public static File[] getGuideBundleDirectories(Context context) {
        File dir = getGuideBundlesDirectory(context);

        if (dir == null) {
            return new File[0];
        }

        File[] listFiles = dir.listFiles();
        return listFiles == null ? new File[0] : listFiles;
    }

    public static File getGuideBundleRootDirectory(String productIdentifier, Context context) {
        return new File(getGuideBundleRootPath(productIdentifier, context));
    }

    /**
     * Example: with guides path "<base>/guides/" and identifier "abc", this gives
     * "<base>/guides/abc/"; the trailing separator lets makeFullPath append relative names
     * directly.
     */
    public static String getGuideBundleRootPath(String productIdentifier, Context context) {
        return getGuideBundlesPath(context) + productIdentifier + File.separator;
    }

    private static File getGuideBundlesDirectory(Context context) {
        String guideBundlesPath = getGuideBundlesPath(context);
        return !TextUtils.isEmpty(guideBundlesPath) ? new File(guideBundlesPath) : null;
    }

    /**
     * The storage option is read again on each call, so a changed option affects every path
     * computed after it.
     */
    private static String getGuideBundlesPath(Context context) {
        return isGuidesSavedToSDCard(context) ? getExternalGuideBundlesPath(context) : getInternalGuideBundlesPath(context);
    }

    @Nullable
    private Pair<Integer, Integer> getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.outWidth = -1;
        options.outHeight = -1;
        BitmapFactory.decodeFile(path, options);

        if (options.outWidth > -1 || options.outHeight > -1) {
            return new Pair<>(options.outWidth, options.outHeight);
        }

        return null;
    }

    static File getInternalGuideBundlesDirectory(Context context) {
        return new File(getInternalGuideBundlesPath(context));
    }

    static String getInternalGuideBundlesPath(Context context) {
        return getGuideBundlesPath(context.getFilesDir(), context);
    }

    private String getScaledBitmapPath(String baseFilePath, String... postfixes) {
        String path = getScaledBitmapPathWithExtension(baseFilePath, EXT_PNG, postfixes);
        if (!path.equals(FILE_NOT_FOUND)) {
            return path;
        }

        path = getScaledBitmapPathWithExtension(baseFilePath, EXT_9_PNG, postfixes);
        if (!path.equals(FILE_NOT_FOUND)) {
            return path;
        }

        path = getScaledBitmapPathWithExtension(baseFilePath, EXT_JPG, postfixes);
        if (!path.equals(FILE_NOT_FOUND)) {
            return path;
        }

        return getScaledBitmapPathWithExtension(baseFilePath, EXT_JPEG, postfixes);
    }

    /**
     * Each candidate is the stripped base plus postfix plus extension, resolved against the root;
     * the first that exists on disk wins.
     */
    private String getScaledBitmapPathWithExtension(String baseFilePath, String extension, String... postfixes) {
        String demoImgFilenameWithoutExt = stripImageExtension(baseFilePath);

        for (String density : postfixes) {
            String filePath = makeFullPath(demoImgFilenameWithoutExt + density + extension);

            if (fileExists(filePath)) {
                return filePath;
            }
        }
        return FILE_NOT_FOUND;
    }

    private String getScaledBitmapPath_HIGH(String baseFilePath) {
        return getScaledBitmapPath(baseFilePath, POST_X1_5, POST_HDPI, POST_MDPI, POST_DEFAULT, POST_X2, POST_XHDPI, POST_LDPI);
    }

    private String getScaledBitmapPath_LOW(String baseFilePath) {
        return getScaledBitmapPath(baseFilePath, POST_LDPI, POST_DEFAULT, POST_MDPI, POST_HDPI, POST_X1_5, POST_XHDPI);
    }

    private String getScaledBitmapPath_MEDIUM(String baseFilePath) {
        return getScaledBitmapPath(baseFilePath, POST_MDPI, POST_X2, POST_DEFAULT, POST_HDPI, POST_X1_5, POST_XHDPI, POST_LDPI);
    }

    private String getScaledBitmapPath_XHIGH(String baseFilePath) {
        return getScaledBitmapPath(baseFilePath, POST_XHDPI, POST_X2, POST_X1_5, POST_HDPI, POST_DEFAULT, POST_MDPI, POST_LDPI);
    }

    private String getScaledBitmapPath_XXHIGH(String baseFilePath) {
        return getScaledBitmapPath(baseFilePath, POST_X3, POST_X2, POST_XHDPI, POST_X1_5, POST_HDPI, POST_DEFAULT);
    }

    private String getScaledBitmapPath_XXXHIGH(String baseFilePath) {
        return getScaledBitmapPath(baseFilePath, POST_X4, POST_X3, POST_X2, POST_XHDPI, POST_X1_5, POST_HDPI, POST_DEFAULT);
    }

    private int getScreenDensity() {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Resolves to "<guides>/<id>/<id>_temp", nested inside the guide's own root, so deleteGuide
     * removes it too.
     */
    public static File getTemporaryGuideBundleDirectory(String productIdentifier, Context context) {
        return new File(getGuideBundlesPath(context) + productIdentifier + File.separator + productIdentifier + "_temp");
    }

    public static boolean guideExists(String productIdentifier, Context context) {
        return GuideBundleFactory.get(productIdentifier, context).exists();
    }

    public static boolean isGuidesSavedToSDCard(Context context) {
        return new GuideStorageOptions(context).isGuidesSavedToSDCard();
    }

    static boolean isValidDirectory(String path) {
        File file = new File(path);
        return file.exists() && file.isDirectory();
    }

    /**
     * Only a trailing match is removed; after endsWith, lastIndexOf finds that final occurrence,
     * so "a.png.png" becomes "a.png".
     */
    private static String stripExtension(String path, String extension) {
        if (!path.endsWith(extension)) {
            return path;
        }

        return path.substring(0, path.lastIndexOf(extension));
    }

    /**
     * Returns at the first extension that shortens the path; a name with none of the four, such as
     * "icon.gif", is returned whole and later has a postfix and extension appended to it.
     */
    private static String stripImageExtension(String path) {
        String stripped = path;

        for (String extension : EXTENSIONS) {
            stripped = stripExtension(stripped, extension);

            if (stripped.length() < path.length()) {
                return stripped;
            }
        }

        return path;
    }

    /**
     * True only when the root path exists and is a directory; its contents are not checked.
     */
    public boolean exists() {
        return isValidDirectory(getRootPath());
    }

    /**
     * An OutOfMemoryError from decoding is caught and turned into null, the same result as a
     * missing file.
     */
    public Bitmap getBitmap(String filename) {
        try {
            return getResolutionScaledBitmap(filename);
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public File getFile(String fileName) {
        return new File(makeFullPath(fileName));
    }

    public String getFilePath(String localPath) {
        return makeFullPath(localPath);
    }

    public Uri getFileUri(String localPath) {
        return Uri.fromFile(new File(makeFullPath(localPath)));
    }

    /**
     * File.listFiles yields null when the root is missing or not a directory; no empty-array
     * substitute is made here.
     */
    public File[] getFiles() {
        return getRootDirectory().listFiles();
    }

    public ImageSet getImageSet(String filename) {
        ImageSet imageSet = new ImageSet();

        if (filename == null || filename.equals("")) {
            return imageSet;
        }


        for (String density : DENSITIES) {
            String path = getScaledBitmapPath(filename, density);

            if (path.equals(FILE_NOT_FOUND)) {
                continue;
            }

            Pair<Integer, Integer> size = getImageSize(path);
            if (size != null) {
                imageSet.add(new Image(size.first, size.second, "file://" + path));
            }
        }

        return imageSet;
    }

    /**
     * Opens the name as given, with no density lookup; a missing file throws
     * FileNotFoundException, and the caller owns the returned stream.
     */
    public InputStream getInputStream(String inputFile) throws IOException {
        File file = getFile(inputFile);
        return new FileInputStream(file);
    }


    /**
     * The path comes from makeScaledBitmapPath; null is returned when that path is not on disk.
     */
    public Bitmap getResolutionScaledBitmap(String fileName) {
        String path = makeScaledBitmapPath(fileName);

        if (!fileExists(path)) {
            return null;
        }

        return getBitmapWithCache(path);
    }

    public File getRootDirectory() {
        return getGuideBundleRootDirectory(productIdentifier, context);
    }

    public String getRootPath() {
        return getGuideBundleRootPath(productIdentifier, context);
    }

    /**
     * A nonzero id from Util1.getDrawableId makes the app resource win over any bundle file;
     * otherwise the density-chosen bundle file is decoded, or null is returned if it is absent.
     */
    public Drawable getScaledBitmapDrawable(String imageResource, Resources resources) {
        int drawableId = Util1.getDrawableId(imageResource, context);

        if (drawableId != 0) {
            return resources.getDrawable(drawableId);
        }

        File file = makeScaledBitmapFile(imageResource);

        return file.exists() ? decodeBitmap(resources, file.getAbsolutePath()) : null;
    }


    /**
     * fileName is appended as is, with no separator added, so "img/a.png" becomes
     * "<root>img/a.png".
     */
    public String makeFullPath(String fileName) {
        return getRootPath() + fileName;
    }

    public File makeScaledBitmapFile(String localImageResource) {
        return new File(makeScaledBitmapPath(localImageResource));
    }

    public String makeScaledBitmapPath(String fileName) {
        if (getScreenDensity() > DisplayMetrics.DENSITY_XXHIGH) {
            return getScaledBitmapPath_XXXHIGH(fileName);
        }

        if (getScreenDensity() > DisplayMetrics.DENSITY_XHIGH) {
            return getScaledBitmapPath_XXHIGH(fileName);
        }

        if (getScreenDensity() > DisplayMetrics.DENSITY_HIGH) {
            return getScaledBitmapPath_XHIGH(fileName);
        }

        if (getScreenDensity() > DisplayMetrics.DENSITY_MEDIUM) {
            return getScaledBitmapPath_HIGH(fileName);
        }

        if (getScreenDensity() >= DisplayMetrics.DENSITY_LOW) {
            return getScaledBitmapPath_MEDIUM(fileName);
        }

        return getScaledBitmapPath_LOW(fileName);
    }

    /**
     * A null base, as from getExternalFilesDir when external storage is unavailable, yields null;
     * otherwise the result is "<base>/guides/" with a trailing slash.
     */
    private static String getGuideBundlesPath(File baseDir, Context context) {
        if (baseDir == null) {
            return null;
        }

        return baseDir.getAbsolutePath() + File.separator + "guides/";
    }
}
