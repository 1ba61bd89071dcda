package com.sydato.persistence;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Finds the files of a downloaded guide bundle, picking the image variant (@1.5x, @2x, ...) that
 * suits the screen density.
 */
public class BundlePersistence {

    /**
     * Indexed by getPreferredSuffix. Index 0, the empty suffix, is the plain file name. The
     * fallback loops need the entries to rise with density.
     */
    private static final String[] DENSITY_SUFFIXES = new String[]{"", "@1.5x", "@2x", "@3x", "@4x"};

    private final BundleLocationPersistence bundleLocationPersistence;
    private final Resources resources;

    public BundlePersistence(BundleLocationPersistence bundleLocationPersistence, Resources resources) {
        this.bundleLocationPersistence = bundleLocationPersistence;
        this.resources = resources;
    }

    private int getPreferredSuffix() {
        int density = resources.getDisplayMetrics().densityDpi;
        if (density > DisplayMetrics.DENSITY_XXHIGH) {
            return 4;
        } else if (density > DisplayMetrics.DENSITY_XHIGH) {
            return 3;
        } else if (density > DisplayMetrics.DENSITY_HIGH) {
            return 2;
        } else if (density > DisplayMetrics.DENSITY_MEDIUM) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the image file of the bundle for the screen density: the preferred variant, else the
     * next smaller one, else a larger one; null if the bundle holds none.
     */
    public File getImageAsFile(String productIdentifier, String fileName) {
        if (TextUtils.isEmpty(productIdentifier) || TextUtils.isEmpty(fileName)) {
            return null;
        }

        File bundleDirectory = bundleLocationPersistence.getBundleLocation(productIdentifier);
        int dot = fileName.lastIndexOf('.');
        // Splits at the last dot, so "map.v2.png" gives "map.v2" + "@2x" + ".png". With no dot, or
        // only a leading dot, the whole name is kept and there is no extension.
        String name = dot > 0 ? fileName.substring(0, dot) : fileName;
        String extension = dot > 0 ? fileName.substring(dot) : "";

        int preferred = getPreferredSuffix();
        // The preferred variant and smaller ones come first, down to the plain file. Only then are
        // larger ones tried, nearest first.
        for (int i = preferred; i >= 0; i--) {
            File file = new File(bundleDirectory, name + DENSITY_SUFFIXES[i] + extension);
            if (file.exists()) {
                return file;
            }
        }
        for (int i = preferred + 1; i < DENSITY_SUFFIXES.length; i++) {
            File file = new File(bundleDirectory, name + DENSITY_SUFFIXES[i] + extension);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }
}
