/*
 * Chooses the directory where guide bundles are stored: a guides folder in the app's external
 * files area or one in its internal files area. Both folders are resolved and created once, in the
 * constructor. The external folder is used only when external storage was found mounted at the
 * first check and the setting written by setExternal is true; both flags live in the same
 * SharedPreferences file.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.sydato.crashlogger.CrashLogger;

import java.io.File;

public class BundleLocationPersistence {

    private static final String PREFERENCE_FILE = "SAVETOSD";
    private static final String GUIDE_SAVE_EXTERNAL = "SAVETOSD";
    private static final String HAS_SD_CARD = "HASSDCARD";

    private final SharedPreferences sharedPreferences;
    private final File externalBundleStorage;
    private final File internalBundleStorage;

    public BundleLocationPersistence(Context context) {
        externalBundleStorage = getExternalBundleStorage(context);
        internalBundleStorage = getInternalBundleStorage(context);
        sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, 0);
    }

    /**
     * Returns null when context is null, when the platform gives no external directory, or when
     * the lookup throws; the exception is logged rather than propagated.
     */
    public static File getExternalBundleStorage(Context context) {
        File baseDir = null;
        try {
            if (context != null) {
                baseDir = context.getExternalFilesDir(null);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        if (baseDir == null) {
            return null;
        }

        // mkdirs creates the folder on first use and does nothing if it already exists.
        File ret = new File(baseDir, "/guides/");
        ret.mkdirs();
        return ret;
    }

    public static File getInternalBundleStorage(Context context) {
        File ret = new File(context.getFilesDir(), "/guides/");
        ret.mkdirs();
        return ret;
    }

    public File getBundleLocation(String target) {
        File dir;
        if (isExternal()) {
            dir = externalBundleStorage;
        } else {
            dir = internalBundleStorage;
        }
        return new File(dir, target);
    }

    /**
     * Checks once whether external storage is mounted and caches the result in preferences.
     */
    public boolean hasExternalStorage() {
        // The mount state is read only when no value is cached, so later mount changes do not
        // alter the answer; apply updates the in-memory value at once, so the read below already
        // sees it.
        if (!sharedPreferences.contains(HAS_SD_CARD)) {
            String state = Environment.getExternalStorageState();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(HAS_SD_CARD, Environment.MEDIA_MOUNTED.equals(state));
            editor.apply();
        }

        return sharedPreferences.getBoolean(HAS_SD_CARD, false);
    }

    public boolean isExternal() {
        // Falls back to internal storage when the setting has never been written.
        return hasExternalStorage() && sharedPreferences.getBoolean(GUIDE_SAVE_EXTERNAL, false);
    }

    public void setExternal(boolean newSetting) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(GUIDE_SAVE_EXTERNAL, newSetting);
        editor.apply();
    }
}
