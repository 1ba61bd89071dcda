/*
 * Detects and recovers from corruption of a guide SQLite database. A quick_check decides whether
 * the database is corrupted. Recovery takes the product and bundle directory from the database
 * path, sets the guide database and version entries in the bundle's manifest.json to 0, builds a
 * Guide from summary.xml with both versions set to 0, and posts a background update request to the
 * main thread. Once recovery starts, the handler subscribes to EventBus; on the matching
 * GuideCorruptedUpdateFinished event it unsubscribes and reinitializes the GuideSet if that
 * product's guide is missing. productIdentifier is the state shared between the recovery call and
 * that event.
 */
package com.sydato.persistence;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.events.GuideCorruptedUpdateFinished;
import com.sydato.persistence.guide.updater.UpdateController;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.updatemanager.UpdateManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GuideDatabaseErrorHandler {

    private final Context context;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;
    /**
     * Set by every resolveCorruption call, even one that then returns false, and read by onEvent
     * to match the finished update.
     */
    private String productIdentifier;

    public static GuideDatabaseErrorHandler newInstance(Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        GuideDatabaseErrorHandler handler = new GuideDatabaseErrorHandler(context, eventAlarmReceiver);
        // The returned object is the inner subclass, which also implements the platform
        // DatabaseErrorHandler so it can be handed to SQLite; the first instance only serves as
        // its enclosing instance, and the subclass gets its own context and receiver through the
        // super constructor.
        return handler.new ModernDatabaseErrorHandler(context, eventAlarmReceiver);
    }

    private GuideDatabaseErrorHandler(Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        this.context = context;
        this.eventAlarmReceiver = eventAlarmReceiver;
    }

    public boolean isCorrupted(Database db) {
        // Expects a StandardDatabase; any other Database implementation fails this cast with a
        // ClassCastException.
        return isCorrupted(((StandardDatabase)db).getSQLiteDatabase());
    }

    public boolean isCorrupted(SQLiteDatabase db) {
        try {
            // quick_check returns a single row "ok" when it finds no problem and otherwise one row
            // per problem, so reading the first row is enough.
            Cursor cursor = db.rawQuery("PRAGMA quick_check", null);
            cursor.moveToNext();
            String quickCheckResult = cursor.getString(0);
            cursor.close();

            return !"ok".equalsIgnoreCase(quickCheckResult);
        } catch (SQLiteDatabaseCorruptException exception) {
            // A database too damaged to run the check counts as corrupted.
            CrashLogger.logException(exception);
            return true;
        }
    }

    public void onCorruption(SQLiteDatabase db) {
        onCorruption(db.getPath());
    }

    public void onCorruption(String path) {
        // A fresh exception is logged so each corruption shows up in the crash log, even when no
        // exception reached this handler.
        CrashLogger.logException(new SQLiteDatabaseCorruptException());

        if (resolveCorruption(path)) {
            // Guarded because EventBus throws when the same subscriber is registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            // No recovery was started, so there is no finished event to wait for.
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideCorruptedUpdateFinished event) {
        // Unregisters before anything else, so each recovery handles at most one finished event.
        EventBus.getDefault().unregister(this);

        // Events for other products are ignored, but the subscription is already gone by this
        // point.
        if (event.matches(productIdentifier)) {
            resetGuideSet(productIdentifier);
        }
    }

    public boolean resolveCorruption(Database db) {
        // Only the standard wrapper exposes the SQLiteDatabase and its file path; any other
        // implementation reports that nothing was resolved.
        if (db instanceof StandardDatabase) {
            return resolveCorruption(((StandardDatabase) db).getSQLiteDatabase());
        } else {
            return false;
        }
    }

    public boolean resolveCorruption(SQLiteDatabase db) {
        return resolveCorruption(db.getPath());
    }

    public boolean resolveCorruption(String path) {
        // For a database at ".../abc/guide.db", the bundle path is ".../abc" and the product
        // identifier is "abc".
        BundleLocator bundleLocator = new BundleLocator(path);

        productIdentifier = bundleLocator.getProductIdentifier();
        String bundlePath = bundleLocator.getBundlePath();
        // Returns false without touching any file when the path does not yield both parts or when
        // an update for this product is already running.
        if (TextUtils.isEmpty(productIdentifier) || TextUtils.isEmpty(bundlePath) || UpdateController.isGuideUpdating(productIdentifier)) {
            return false;
        }

        // The manifest is rewritten synchronously here, while forceGuideUpdate only posts the
        // update to the main thread, where it runs later.
        ManifestUpdater manifestUpdater = new ManifestUpdater(bundlePath);
        manifestUpdater.updateManifest();

        GuideUpdater guideUpdater = new GuideUpdater(context, productIdentifier);
        guideUpdater.forceGuideUpdate();

        // True means recovery was attempted, even if the manifest was left unchanged or no Guide
        // could be built for the update.
        return true;
    }

    /**
     * Reinitializes only when a GuideSet exists and lacks the product's guide; a null GuideSet or
     * a guide that is present leaves everything unchanged.
     */
    private void resetGuideSet(String productIdentifier) {
        GuideSet guideSet = GuideSet.get();
        if (guideSet != null) {
            Guide guide = guideSet.get(productIdentifier);
            if (guide == null) {
                GuideSet.reInitialize(context.getApplicationContext(), BaseSessionState.getInstance(), eventAlarmReceiver);
            }
        }
    }

    @SuppressLint("NewApi")
    private class ModernDatabaseErrorHandler extends GuideDatabaseErrorHandler implements DatabaseErrorHandler {

        private ModernDatabaseErrorHandler(Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
            super(context, eventAlarmReceiver);
        }

        @Override
        public void onCorruption(SQLiteDatabase db) {
            super.onCorruption(db);
        }
    }

    /**
     * Resets the guide database entry and the guide and bundle versions in the bundle manifest to 0.
     */
    private class ManifestUpdater {

        /**
         * The guide database key lives inside the manifest's files object, while the two version
         * keys are top-level entries.
         */
        private final String GUIDE_DB = "guide.db";
        private final String GUIDE_VERSION = "guideVersion";
        private final String BUNDLE_VERSION = "bundleVersion";
        private final String FILES = "files";
        private final String path;

        public ManifestUpdater(String path) {
            this.path = path;
        }

        /**
         * Writes only when the file exists, parses as JSON and holds all three entries; each
         * failure is printed and leaves the file unchanged.
         */
        public void updateManifest() {
            File manifest = findManifest();
            if (manifest != null) {
                JSONObject manifestJson = createJsonFrom(manifest);
                if (changeManifestProperties(manifestJson)) {
                    writeToManifest(manifest, manifestJson);
                }
            }
        }

        private File findManifest() {
            File file = new File(path + File.separator + "manifest.json");
            if (!file.exists()) {
                file = null;
            }
            return file;
        }

        private JSONObject createJsonFrom(File manifest) {
            JSONObject manifestJson = null;
            try {
                // A read or parse error yields null, which changeManifestProperties treats as
                // nothing to change.
                String manifestStr = FileUtils.readFileToString(manifest, "utf-8");
                manifestJson = new JSONObject(manifestStr);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return manifestJson;
        }

        private boolean changeManifestProperties(JSONObject manifestJson) {
            if (manifestJson != null && manifestJson.has(FILES)) {
                try {
                    // The nested object is the one held by manifestJson, so putting into it
                    // changes what writeToManifest serializes.
                    JSONObject filesJson = manifestJson.getJSONObject(FILES);
                    // All three entries must already exist; if any is missing, none is changed and
                    // the file is not rewritten.
                    if (filesJson.has(GUIDE_DB) && manifestJson.has(GUIDE_VERSION) && manifestJson.has(BUNDLE_VERSION)) {
                        changeProperty(filesJson, GUIDE_DB, 0);
                        changeProperty(manifestJson, GUIDE_VERSION, 0);
                        changeProperty(manifestJson, BUNDLE_VERSION, 0);
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        private void changeProperty(JSONObject json, String property, int newValue) throws JSONException {
            json.put(property, newValue);
        }

        private void writeToManifest(File manifest, JSONObject manifestJson) {
            try {
                // Replaces the whole file with the compact serialization, so the original
                // formatting is lost.
                FileUtils.writeByteArrayToFile(manifest, manifestJson.toString().getBytes("utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class GuideUpdater {

        private final Context context;
        private final String prodId;

        public GuideUpdater(Context context, String prodId) {
            this.context = context;
            this.prodId = prodId;
        }

        /**
         * No update is requested when summary.xml cannot be read or parsed.
         */
        public void forceGuideUpdate() {
            Guide guide = makeGuideObject();
            if (guide != null) {
                requestGuideUpdate(guide);
            }
        }

        private Guide makeGuideObject() {
            Guide guide = null;

            // The bundle is either found or created from assets, and summary.xml is read from its
            // root path.
            GuideBundle bundle = GuideBundleFactory.getExistingOrCreateFromAssets(prodId, context);
            GuideSummary summary = makeGuideSummary(bundle.getRootPath());
            if (summary != null) {
                // The application context is cast to Application, so it must be one.
                guide = new Guide(bundle, summary, (Application) context.getApplicationContext(), eventAlarmReceiver);
            }

            return guide;
        }

        private GuideSummary makeGuideSummary(String path) {
            GuideSummary summary = null;

            try {
                File summaryFile = new File(path + File.separator + "summary.xml");
                XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();

                xpp.setInput(FileUtils.openInputStream(summaryFile), "utf-8");

                // The versions are zeroed right after parsing, so the Guide is built with guide
                // and bundle version 0.
                summary = new GuideSummary(xpp);
                modifyGuideSummary(summary);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return summary;
        }

        private void modifyGuideSummary(GuideSummary summary) {
            if (summary != null) {
                summary.guideVersion = 0;
                summary.bundleVersion = 0;
            }
        }

        private void requestGuideUpdate(final Guide guide) {
            // Posted to the main looper, so the update launches later on the main thread, whatever
            // thread reported the corruption.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Set before the launch so the flag is already true when the update starts.
                    UpdateController.setNeedUpdateCorrupted(true);
                    // The update is tied to the current space's uid as read when this runs, not
                    // when the corruption was found.
                    UpdateManager.getInstance()
                            .createUpdateIntent(guide.getProductIdentifier(), SpacesManager.get().getCurrentSpace().getUid())
                            .launchBackgroundUpdate(context, eventAlarmReceiver);
                }
            });
        }
    }

    private class BundleLocator {

        private final String bundlePath;
        private final String prodId;

        public BundleLocator(String dbPath) {
            // getParent gives the directory holding the database file, and the last name element
            // of that directory becomes the product identifier.
            bundlePath = new File(dbPath).getParent();
            prodId = new File(bundlePath).getName();
        }

        public String getBundlePath() {
            return bundlePath;
        }

        public String getProductIdentifier() {
            return prodId;
        }
    }
}
