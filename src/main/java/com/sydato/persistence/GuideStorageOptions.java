/*
 * Moves downloaded guide bundle directories between internal and external (SD card) storage and
 * records which one is in use through BundleLocationPersistence. setGuidesSavedToSDCard picks one
 * of three AsyncTask subclasses via getMoveGuidesTask. The chosen task moves each bundle on a
 * background thread with moveGuideBundles and records the message of any IOException. Then, on the
 * main thread, it updates the stored location only if no error was recorded and reports to the
 * listener. When no external storage exists, a request for internal storage only resets the stored
 * flag, with no task and no listener call.
 */
package com.sydato.persistence;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileExistsException;
import org.apache.commons.io.FileUtils;

public class GuideStorageOptions {
    /**
     * Reads its directories from BundleLocationPersistence, whereas the task moving back to
     * internal storage takes them from GuideBundle.
     */
    private class MoveGuidesToSDCardTask extends MoveGuidesTask {
        public MoveGuidesToSDCardTask(MoveGuidesListener listener) {
            super(listener);
        }

        @Override
        protected Void doInBackground(
            Void... params) {
            try {
                File internalBundleStorage = BundleLocationPersistence.getInternalBundleStorage(context);
                File externalBundleStorage = BundleLocationPersistence.getExternalBundleStorage(context);
                // An IOException from any bundle ends the loop, leaving bundles moved so far at
                // the destination while the stored flag is not changed.
                moveGuideBundles(internalBundleStorage, externalBundleStorage);
            } catch (IOException e) {
                e.printStackTrace();
                setError(e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground; the flag is written before
            // super.onPostExecute, so the listener is notified after the new location is stored.
            if (!hasError()) {
                persistence.setExternal(true);
            }
            super.onPostExecute(aVoid);
        }
    }

    private class MoveGuidesToInternalStorage extends MoveGuidesTask {
        public MoveGuidesToInternalStorage(MoveGuidesListener listener) {
            super(listener);
        }

        @Override
        protected Void doInBackground(
            Void... params) {
            try {
                File internalStorage = GuideBundle.getInternalGuideBundlesDirectory(context);
                File externalStorage = GuideBundle.getExternalGuideBundlesDirectory(context);
                moveGuideBundles(externalStorage, internalStorage);
            } catch (IOException e) {
                e.printStackTrace();
                setError(e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!hasError()) {
                persistence.setExternal(false);
            }
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Chosen when the requested location is already the current one; with no error set, the base
     * onPostExecute reports success to the listener.
     */
    private class DoNotMoveGuides extends MoveGuidesTask {
        public DoNotMoveGuides(
            MoveGuidesListener listener) {
            super(listener);
        }

        @Override
        protected Void doInBackground(
            Void... params) {
            return null;
        }
    }

    private abstract class MoveGuidesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Null means no error; any non-null message, even an empty one, is reported as a failure.
         */
        private String errorMessage;
        /**
         * Defaults to the no-op listener so onPostExecute can call it without a null check; a null
         * constructor argument keeps this default.
         */
        private MoveGuidesListener listener = DEFAULT_LISTENER;

        public MoveGuidesTask(MoveGuidesListener listener) {
            if (listener != null) {
                this.listener = listener;
            }
        }

        protected boolean hasError() {
            return this.errorMessage != null;
        }

        protected void setError(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (hasError()) {
                this.listener.onMoveFailed(this.errorMessage);
            } else {
                this.listener.onMoveSuccessful();
            }
        }
    }

    public interface MoveGuidesListener {
        public void onMoveSuccessful();

        public void onMoveFailed(String errorMessage);
    }

    /**
     * An instance field initialized before the constructor body runs, so tasks created later
     * always find it set even though it is declared after the task classes.
     */
    private final MoveGuidesListener DEFAULT_LISTENER = new MoveGuidesListener() {
        @Override
        public void onMoveSuccessful() {
        }

        @Override
        public void onMoveFailed(String errorMessage) {
        }
    };

    private final Context context;
    private final BundleLocationPersistence persistence;

    public GuideStorageOptions(Context context) {
        this.context = context;
        this.persistence = new BundleLocationPersistence(context);
    }

    /**
     * Example: stored external with toSDCard true gives DoNotMoveGuides; stored internal with
     * toSDCard true gives MoveGuidesToSDCardTask; stored external with toSDCard false gives
     * MoveGuidesToInternalStorage.
     */
    private MoveGuidesTask getMoveGuidesTask(boolean toSDCard, MoveGuidesListener listener) {
        if (toSDCard == isGuidesSavedToSDCard()) {
            return new DoNotMoveGuides(listener);
        } else if (toSDCard) {
            return new MoveGuidesToSDCardTask(listener);
        } else {
            return new MoveGuidesToInternalStorage(listener);
        }
    }

    private void moveGuideBundles(File sourceDir, File destinationDir) throws IOException {
        // Moves each top-level entry of the source as a whole; passing true to moveToDirectory
        // creates the destination directory if it is missing.
        for (File bundle : sourceDir.listFiles()) {
            try {
                // moveToDirectory throws FileExistsException when an entry of the same name
                // already exists in the destination; the catch then deletes the source and keeps
                // the destination's copy.
                FileUtils.moveToDirectory(bundle, destinationDir, true);
            } catch (FileExistsException err) {
                // already exists at the destination, just delete source
                FileUtils.deleteDirectory(bundle);
            }
        }
    }

    public boolean isGuidesSavedToSDCard() {
        return this.persistence.isExternal();
    }

    public void setGuidesSavedToSDCard(boolean toSDCard, MoveGuidesListener listener) {
        // Without external storage, a request to move to the SD card does nothing and the listener
        // is never called.
        if (this.persistence.hasExternalStorage()) {
            // Perform the actual storage move
            getMoveGuidesTask(toSDCard, listener).execute();
        } else if (!toSDCard) {
            // Only allow to move guides to SD card if the SD card storage is already available
            this.persistence.setExternal(false);
        }
    }
}
