/*
 * Runs an incremental update of one guide's bundle from a server manifest. startUpdate registers
 * the guide in a static list shared by every controller and fetches the manifest asynchronously.
 * onResponse checks the minimum app version, then a background thread diffs the new manifest
 * against the installed one, saves the new manifest into a temporary directory and queues each
 * changed file on a five-thread pool. Each download lands in the temporary directory and gets one
 * retry after a delay; the runnable whose completion reaches the expected count installs the
 * files, reopens the guide database and deletes removed files. Progress counts sit in a static map
 * keyed by product identifier, and each outcome is reported through the UpdateHandler.
 */
package com.sydato.persistence.guide.updater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.R;
import com.sydato.persistence.events.GuideCorruptedUpdateFinished;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.Util1;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateController implements Callback<GuideManifest> {

    // ---------------------------------------------------------------------------------------------
    // STATIC
    // ---------------------------------------------------------------------------------------------

    private static ArrayList<String> guidesUpdating = new ArrayList<>();
    /**
     * Reads the list that every controller in the process shares; startUpdate calls this inside
     * its synchronized block so the check and the add happen together.
     */
    public static boolean isGuideUpdating(final String productIdentifier) {
        return (guidesUpdating.contains(productIdentifier));
    }

    /**
     * Product identifier mapped to (files downloaded, files expected); the first constructor
     * creates it, download threads update it under its own lock, and it is removed when the update
     * finishes.
     */
    private static HashMap<String, Pair<Integer, Integer>> progressMap = null;
    /**
     * Static flag: when set, the next finished update posts GuideCorruptedUpdateFinished and
     * clears it, whichever controller finishes.
     */
    private static boolean needUpdateCorrupted = false;
    public static void setNeedUpdateCorrupted(boolean status) {
        needUpdateCorrupted = status;
    }

    /**
     * Stage callbacks keyed by guide id; extending Serializable means implementations must be
     * serializable too.
     */
    public interface UpdateControllerListener extends Serializable {

        void onUpdateStarted(long guideId);
        void onProgress(long guideId, int updatedFiles, int totalFiles);
        void onFinished(long guideId);
        void onAppUpdateNeeded();
        void onError(long guideId);
        void onNoUpdateAvailable(long guideId);

    }

    // ---------------------------------------------------------------------------------------------
    // PRIVATE DATA
    // ---------------------------------------------------------------------------------------------

    private String productIdentifier;
    private String spaceUid;
    private Context appContext;
    private UpdateHandler updateHandler;
    private final OkHttpClient okHttpClient;
    private final GuideBundle guideBundle;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;
    /**
     * Number of downloads started, excluding manifest.json; download runnables compare
     * finishedThreads with it to find the last completion.
     */
    int numFilesAttemptedToUpdate = 0;

    /**
     * Names of changed files from the diff, possibly including manifest.json.
     */
    private ArrayList<String> filesToUpdate = new ArrayList<>();
    /**
     * Appended by download threads; its size is the "done" half of the progress pair.
     */
    private ArrayList<String> filesUpdated = new ArrayList<>();
    /**
     * File names to remove from the bundle root after the new files are copied.
     */
    private HashMap<String, Double> deleteFiles = new HashMap<>();
    /**
     * File name mapped to version; the value is sent as the version query parameter of each
     * download.
     */
    private HashMap<String, Double> requestFiles = new HashMap<>();
    /**
     * Set by GetUpdateFileListRunnable; holds the saved manifest and the downloaded files until
     * they are copied into the bundle.
     */
    private File tempDirectory;
    /**
     * Both pools are created in startUpdates: this one runs first attempts,
     * fileRedownloadThreadPool runs the single retry per file.
     */
    ExecutorService fileThreadPool;
    ExecutorService fileRedownloadThreadPool;
    /**
     * Created on the first successful manifest response and reused by later responses on this
     * controller.
     */
    private Thread startUpdatesThread = null;
    /**
     * Counts downloads that completed; reset in onResponse before the file list thread runs.
     */
    AtomicInteger finishedThreads = new AtomicInteger(0);

    // ---------------------------------------------------------------------------------------------
    // CONSTRUCTOR
    // ---------------------------------------------------------------------------------------------

    public UpdateController(Guide guide,
                            String spaceUid,
                            Context appContext,
                            Class<? extends BroadcastReceiver> eventAlarmReceiver,
                            UpdateHandler handler) {

        // The bundle's root path is where finished files are written and where the installed
        // manifest.json is read.
        this.guideBundle = GuideBundleFactory.get(guide.getProductIdentifier(), appContext);
        this.okHttpClient = RetrofitProvider.client;
        this.eventAlarmReceiver = eventAlarmReceiver;

        // Create the progress map only for the first controller
        if(progressMap == null) {
            progressMap = new HashMap<>();
        }

        this.productIdentifier = guide.getProductIdentifier();
        this.spaceUid = spaceUid;
        this.appContext = appContext;
        this.updateHandler = handler;
    }

    // ---------------------------------------------------------------------------------------------
    // START
    // ---------------------------------------------------------------------------------------------

    public boolean startUpdate(UpdateApi updateApi) {

        // Use the shared static updates list (across all controllers) to determine if we should
        // attempt this update. The goal is to prevent two different updates from running for a single
        // guide.
        synchronized(guidesUpdating) {
            // Holding the lock while checking and adding means two callers for the same guide
            // cannot both get past this point.
            if (isGuideUpdating(productIdentifier)) {
                Log.d("Guidebook", "--------The current guide is updating " + productIdentifier + " so we are going to cancel and try to let it finish.");
                return false;
            }

            // Add the productIdentifier to the list of guide bundles that are updating
            guidesUpdating.add(productIdentifier);

            // Start the update
            updateApi.getManifest(productIdentifier, spaceUid).enqueue(this);
            // True only means the manifest request was queued; the result arrives in onResponse or
            // onFailure.
            return true;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // GETTING INFORMATION FROM THE CLIENT
    // ---------------------------------------------------------------------------------------------

    private boolean needsAppUpdate(GuideManifest manifest) {
        int serverVersion = manifest.getMinAppVersion();
        int currentVersion = appContext.getResources().getInteger(R.integer.gb_version);

        // For example an app version resource of 40 against a manifest minimum of 42 gives true
        // and stops the update.
        return (currentVersion < serverVersion);
    }

    // ---------------------------------------------------------------------------------------------
    // INITIALIZATION
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onResponse(Call<GuideManifest> call, Response<GuideManifest> response) {
        // Sent before the response is checked, so listeners see a start even when the update then
        // fails.
        onUpdateStarted();

        // The guide is unregistered before reporting, so a later startUpdate for it is not
        // refused.
        if(!response.isSuccessful()) {
            guidesUpdating.remove(productIdentifier);
            errorOccurred();
            return;
        }

        // Returns before any file work; the guide is unregistered so the update can run again
        // after the app is updated.
        if (needsAppUpdate(response.body())) {
            guidesUpdating.remove(productIdentifier);
            appUpdateNeeded();
            return;
        }

        // Create a runnable and start the update thread
        GetUpdateFileListRunnable updateRunnable = new GetUpdateFileListRunnable(response.body());

        if(startUpdatesThread == null)
            startUpdatesThread = new Thread(updateRunnable);

        // Reset here so counts from an earlier run on this controller do not trigger installation
        // early.
        finishedThreads = new AtomicInteger(0);

        if(!startUpdatesThread.isAlive())
            startUpdatesThread.start();
    }

    @Override
    public void onFailure(Call<GuideManifest> call, Throwable e) {
        // Network failure takes the same path as an unsuccessful HTTP status.
        guidesUpdating.remove(productIdentifier);
        errorOccurred();
    }

    /**
     * Runs off the callback thread: loads the installed manifest, prepares the temporary
     * directory, computes the diff and starts the downloads.
     */
    private class GetUpdateFileListRunnable implements Runnable {

        /**
         * Manifest of the installed bundle; newManifest is the server's unless a matching one
         * saved by an interrupted run replaces it.
         */
        private GuideManifest oldManifest;
        private GuideManifest newManifest;

        public GetUpdateFileListRunnable(GuideManifest newManifest) {
            this.newManifest = newManifest;
        }

        private void getListOfFilesToUpdate() throws JSONException {
            // The diff yields maps of file name to version for files to fetch and files to delete.
            ManifestDiffHelper.Diff d = ManifestDiffHelper.getFileChanges(oldManifest, newManifest);

            requestFiles.putAll(d.getFilesToUpdate());
            deleteFiles.putAll(d.getFilesToDelete());

            filesToUpdate.addAll(d.getFilesToUpdate().keySet());

            // An empty fetch list reports both no-update and error, then unregisters the guide;
            // startUpdates is not called.
            if(requestFiles.size() == 0) {
                noUpdatesAvailable();
                errorOccurred();
                guidesUpdating.remove(productIdentifier);
                return;
            }

            startUpdates();
        }

        /**
         * Reads the manifest saved in the temporary directory by an earlier run; it replaces
         * newManifest only when both its bundle and guide versions match the server's, and a
         * missing file keeps the server manifest.
         */
        private void loadManifestFromPreviousUpdate(int bundleVersion, int guideVersion) {
            File  manifestOnDevice = new File(tempDirectory.toString() + File.separator + "manifest.json");

            FileInputStream fs = null;
            try {
                fs = new FileInputStream(manifestOnDevice);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fs));
                GuideManifest oldManifest = RetrofitProvider.getGson().fromJson(reader, GuideManifest.class);
                if (bundleVersion == oldManifest.getBundleVersion() && guideVersion == oldManifest.getGuideVersion()) {
                    this.newManifest = oldManifest;
                }
            } catch(FileNotFoundException e) { }
        }

        /**
         * Reads manifest.json from the installed bundle; when the file is missing it returns a
         * manifest with zero versions and an empty file map.
         */
        private GuideManifest loadOldManifest() {
            File savedManifestOldGuide = guideBundle.getFile("manifest.json");
            try {
                FileInputStream fs = new FileInputStream(savedManifestOldGuide);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fs));
                return RetrofitProvider.getGson().fromJson(reader, GuideManifest.class);
            } catch (FileNotFoundException e) {
                return new GuideManifest(0, 0, 0, 0, new HashMap<>());
            }
        }

        @Override
        public void run() {
            try {
                this.oldManifest = loadOldManifest();

                // Taken from the server manifest before the temporary directory is checked, so a
                // saved manifest can be compared with them.
                Integer bundleVersion = newManifest.getBundleVersion();
                Integer guideVersion = newManifest.getGuideVersion();

                // An existing directory is treated as left by an earlier run; a new one gets the
                // manifest written into it so a later run can recognize it.
                tempDirectory = GuideBundle.getTemporaryGuideBundleDirectory(productIdentifier, appContext);
                if (tempDirectory.exists()) {
                    loadManifestFromPreviousUpdate(bundleVersion, guideVersion);
                } else {
                    // directory does not exist
                    tempDirectory.mkdir();
                    // we need to save the manifest file so that we know where we left off
                    File manifestfile = new File(tempDirectory.toString()
                            + File.separator + "manifest.json");

                    Gson gson = RetrofitProvider.getGson();
                    FileWriter out = new FileWriter(manifestfile);
                    gson.toJson(newManifest, out);
                    out.flush();
                    out.close();
                }

                // This saved manifest.json is also copied into the bundle at install time, so it
                // becomes the installed manifest for the next diff.
                getListOfFilesToUpdate();

            } catch (JSONException | IOException e) {
                e.printStackTrace();
                // Only the guide is unregistered here; no error event reaches the handler.
                guidesUpdating.remove(productIdentifier);
            }
        }

    }

    // ---------------------------------------------------------------------------------------------
    // DOWNLOAD THE UPDATED FILES
    // ---------------------------------------------------------------------------------------------

    private class UpdateRunnable implements Runnable {

        /**
         * Relative bundle file name; also the key into requestFiles for its version.
         */
        private String requestFile;
        /**
         * True for the retry submitted on the second pool; a failure then ends the whole update.
         */
        private boolean isRedownload = false;

        UpdateRunnable(String fileName) {
            requestFile = fileName;
        }

        UpdateRunnable(String fileName, boolean isRedownload) {
            requestFile = fileName;
            this.isRedownload = isRedownload;
        }

        @Override
        public void run() {

            String encodedRequestFile;
            try {
                // Encoding keeps the name in one path segment: "images/a b.png" becomes
                // "images%2Fa+b.png".
                encodedRequestFile = URLEncoder.encode(requestFile, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

            // Gives host/service/v5/guides/<identifier>/bundle/<encoded name>?space_uid=<space>,
            // to which the version parameter is added below.
            String url = String.format("%s/service/v5/guides/%s/bundle/%s?space_uid=%s",
                    Settings.getAPIHost(appContext),
                    productIdentifier,
                    encodedRequestFile,
                    spaceUid
            );

            InputStream read;
            try {
                HttpUrl parsedUrl = HttpUrl.parse(url);
                // The version is a Double, so its text is like "3.0"; ApiUtils adds the request
                // headers.
                Request request = ApiUtils.setSecureHeaders(new Request.Builder().url(
                        parsedUrl.newBuilder()
                                .addQueryParameter("version", requestFiles.get(requestFile).toString())
                                .build()
                ));

                // A blocking call on the pool thread; a non-2xx status becomes an IOException so
                // it follows the retry path.
                okhttp3.Response resp = okHttpClient.newCall(request).execute();
                if(!resp.isSuccessful()) {
                    throw new IOException(resp.message());
                }
                read = resp.body().byteStream();

                // download the file
                if (tempDirectory == null)
                    tempDirectory = GuideBundle.getTemporaryGuideBundleDirectory(productIdentifier, appContext);
                // File.delete removes only an empty directory, so downloads already in it stay;
                // mkdir recreates it when it was missing or empty.
                if(tempDirectory.exists()) {
                    tempDirectory.delete();
                }
                if(!tempDirectory.exists()) {
                    tempDirectory.mkdir();
                }
                File manifestfile = new File(tempDirectory.toString()
                        + File.separator + requestFile);
                // Canonical paths stop a name such as "../x" from writing outside the temporary
                // directory; the IOException sends it to the retry path.
                if (!isInsideDirectory(tempDirectory, manifestfile)) {
                    throw new IOException("Invalid bundle file name: " + requestFile);
                }

                // The output file closes through try-with-resources and the response body in
                // finally, even when the copy fails.
                try (FileOutputStream fps = new FileOutputStream(manifestfile)) {
                    IOUtils.copy(read, fps);
                } finally {
                    resp.close();
                }

                filesUpdated.add(requestFile);

                // The pair is (downloaded, expected), for example (3, 10); onProgress reads it
                // back while this lock is held.
                synchronized (progressMap) {
                    progressMap.put(productIdentifier, new Pair<>(filesUpdated.size(), filesToUpdate.size()));
                    onProgress();
                }

            } catch (MalformedURLException e) {
                // then try again to download
                Log.e("Guidebook", "Malformed DL URL");
                // With no return here, execution continues to the completion count below.
                attemptRedownload(requestFile);
            } catch (IOException e) {
                // on first try, retry after 8 seconds to download
                Log.e("Guidebook", "-- No connection available?!");
                e.printStackTrace();
                attemptRedownload(requestFile);
                // Returning keeps a failed attempt out of finishedThreads; only a successful retry
                // is counted.
                return;
            }

            // With four files queued, the fourth completion reaches numFilesAttemptedToUpdate and
            // this runnable installs everything.
            int finished = finishedThreads.addAndGet(1);

            if (finished >= numFilesAttemptedToUpdate) {
                // all threads complete
                tempDirectory = GuideBundle.getTemporaryGuideBundleDirectory(productIdentifier, appContext);
                // pathToWriteFiles is joined to names by plain concatenation, so the root path has
                // to end with a separator.
                String pathToWriteFiles = guideBundle.getRootPath();
                // we are here, everything downloaded just fine, lets write it all again

                copyFilesAndDeleteFromTemp(pathToWriteFiles);

                deleteFiles(pathToWriteFiles);

                Log.d("Guidebook", "Attempting to delete the temporary directory");
                // We are complete
                tempDirectory.delete();
                // A pending corrupted-guide update is cleared and announced once the files are in
                // place.
                if (needUpdateCorrupted) {
                    UpdateController.setNeedUpdateCorrupted(false);
                    new GuideCorruptedUpdateFinished(productIdentifier).post();
                }
                // The progress entry goes before onFinished unregisters the guide.
                progressMap.remove(productIdentifier);
                onFinished();
            }
        }

        /**
         * Copies every temporary file except guide.db into the root, then replaces guide.db and
         * reopens the database, then removes the temporary directory; each file's failure is
         * logged and the loop goes on.
         */
        private void copyFilesAndDeleteFromTemp(String pathToWriteFiles) {
            // copy files
            File[] children = tempDirectory.listFiles();
            File guideDbFile = null;
            // Checked before any copy, on the installed bundle's -wal and -shm files.
            boolean usesWAL = usesWriteAheadLogging();
            for (File entry : children) {

                // Held back so the database is replaced and reopened only after the other files
                // are in place.
                if (entry.getName().equalsIgnoreCase("guide.db")) {
                    guideDbFile = entry;
                    continue;
                }

                try {
                    File fileInMainDirectory = new File(pathToWriteFiles + entry.getName());
                    boolean fileDeleteSuccess = false;
                    if (fileInMainDirectory.exists()) {
                        // try to delete the file
                        fileDeleteSuccess = fileInMainDirectory.delete();
                    }

                    // Also logged when the file simply did not exist yet.
                    if(!fileDeleteSuccess) {
                        Log.e("Guidebook", "File not deleted: " + fileInMainDirectory);
                    }

                    InputStream dbStream = new FileInputStream(entry);
                    BufferedOutputStream fileCopyOutputStream = new BufferedOutputStream(
                            new FileOutputStream(pathToWriteFiles + entry.getName()));
                    IOUtils.copyLarge(dbStream, fileCopyOutputStream);
                    dbStream.close();
                    fileCopyOutputStream.close();
                } catch (FileNotFoundException exception) {
                    Log.e("Guidebook", "file does not exist: " + entry);
                    exception.printStackTrace();
                } catch (IOException exception) {
                    Log.e("Guidebook", "IOException copying file: " + entry);
                    exception.printStackTrace();
                } catch (Exception exception) {
                    Log.e("Guidebook", "Catch all exception : ");
                    exception.printStackTrace();
                }
            }

            if (guideDbFile != null) {
                try {
                    // Old -wal and -shm files are removed so SQLite does not apply an old log to
                    // the new database file.
                    if (usesWAL) {
                        File walFile = new File(pathToWriteFiles + guideDbFile.getName() + "-wal");
                        File shmFile = new File(pathToWriteFiles + guideDbFile.getName() + "-shm");
                        walFile.delete();
                        shmFile.delete();
                    }

                    File fileInMainDirectory = new File(pathToWriteFiles + guideDbFile.getName());
                    fileInMainDirectory.delete();

                    InputStream dbStream = new FileInputStream(guideDbFile);
                    BufferedOutputStream fileCopyOutputStream = new BufferedOutputStream(
                            new FileOutputStream(pathToWriteFiles + guideDbFile.getName()));
                    IOUtils.copy(dbStream, fileCopyOutputStream);
                    dbStream.close();
                    fileCopyOutputStream.close();

                    // Reconfigure the database to take the latest content
                    GuideDatabase.reopenDatabase(fileInMainDirectory.getAbsolutePath(), appContext, eventAlarmReceiver);

                } catch (FileNotFoundException exception) {
                    Log.e("Guidebook", "file does not exist: " + guideDbFile);
                    exception.printStackTrace();
                } catch (IOException exception) {
                    Log.e("Guidebook", "IOException copying file: " + guideDbFile);
                    exception.printStackTrace();
                }
            }

            // Removes the temporary directory with its contents, so the next run starts without a
            // saved manifest.
            Util1.deleteDirectory(tempDirectory);
        }

        /**
         * manifest.json is skipped because the copy step has just installed the new one; names
         * resolving outside the root are logged and skipped.
         */
        private void deleteFiles(String pathToWriteFiles) {
            // delete files
            for (String filename : deleteFiles.keySet()) {
                if (filename.equalsIgnoreCase("manifest.json"))
                    continue;
                File deleteFile = new File(pathToWriteFiles + filename);
                if (!isInsideDirectory(new File(pathToWriteFiles), deleteFile)) {
                    Log.e("Guidebook", "File not deleted: " + deleteFile);
                    continue;
                }
                deleteFile.delete();
            }
        }

        /**
         * First failure: waits eight seconds on this pool thread, then submits one retry to the
         * second pool. Second failure: stops both pools, reports an error and unregisters the
         * guide.
         */
        private void attemptRedownload(String fileName) {
            if (!isRedownload) {
                try {
                    //  Delay 8 seconds before redownloading. If the file fails twice, shut down
                    //  the thread pools and report an error
                    Thread.sleep(8000);
                    fileRedownloadThreadPool.submit(new UpdateRunnable(fileName, true));
                } catch (Exception e) {
                    Log.d("Guidebook", "There was an error sleeping...." + e);
                }
            } else {
                // Clear out the fileThreadPool
                fileThreadPool.shutdownNow();
                // Stopping both pools drops any queued downloads, so no later completion reaches
                // the install step.
                fileRedownloadThreadPool.shutdownNow();
                errorOccurred();
                tempDirectory.delete();
                guidesUpdating.remove(productIdentifier);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing; any IOException counts as
     * outside.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            // The trailing separator keeps "/data/bundle2/x" from matching a base of
            // "/data/bundle".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True only when both files exist next to the installed guide.db.
     */
    private boolean usesWriteAheadLogging() {
        File guideDB_WalFile = new File(guideBundle.getRootDirectory(),
                "guide.db-wal");
        File guideDB_shmFile = new File(guideBundle.getRootDirectory(),
                "guide.db-shm");
        return (guideDB_WalFile.exists() && guideDB_shmFile.exists());
    }

    /**
     * The expected total is requestFiles.size(), which includes manifest.json, while the
     * completion count excludes it: five entries with manifest.json give a total of 5 and four
     * downloads.
     */
    private void startUpdates() {
        progressMap.put(productIdentifier, new Pair<Integer, Integer>(0, requestFiles.size()));
        numFilesAttemptedToUpdate = filesToUpdate.size();

        if (filesToUpdate.contains("manifest.json"))
            numFilesAttemptedToUpdate--;

        // New pools each call; they are shut down only after a second failure.
        fileThreadPool = Executors.newFixedThreadPool(5);
        fileRedownloadThreadPool = Executors.newFixedThreadPool(5);
        for (String file : filesToUpdate) {
            if (file.equalsIgnoreCase("manifest.json"))
                continue;
            fileThreadPool.submit(new UpdateRunnable(file));
        }
    }

    // ---------------------------------------------------------------------------------------------
    // EVENTS
    // ---------------------------------------------------------------------------------------------

    private void appUpdateNeeded() {
        updateHandler.sendOnAppUpdateNeeded();
    }

    /**
     * Each event method forwards to the UpdateHandler, which is shared with no other controller
     * state.
     */
    private void errorOccurred() {
        updateHandler.sendOnError();
    }

    private void noUpdatesAvailable() {
        updateHandler.sendOnNoUpdateAvailable();
    }

    /**
     * Unregisters the guide before notifying, so a listener may start a new update right away.
     */
    private void onFinished() {
        guidesUpdating.remove(productIdentifier);
        updateHandler.sendOnFinished();
    }

    /**
     * Called with the progressMap lock held and reports the pair stored for this guide.
     */
    private void onProgress() {
        Pair<Integer, Integer> progress = null;

        if(progressMap != null)
            progress = progressMap.get(productIdentifier);

        updateHandler.sendOnProgress(progress.first, progress.second);
    }

    private void onUpdateStarted() {
        updateHandler.sendOnUpdatedStarted();
    }

}
