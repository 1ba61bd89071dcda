/*
 * Each send method posts one listener call as a Runnable to a Handler bound to the main looper, so
 * the call runs later on the main thread in the order the sends were made; every call but
 * onAppUpdateNeeded carries the guideId fixed at construction.
 */
package com.sydato.persistence.guide.updater;

import android.os.Handler;
import android.os.Looper;

/**
 * Passes an {@link UpdateController}'s progress, from whatever thread it runs on, to its listener
 * on the main thread.
 */
public class UpdateHandler extends Handler {

    private final long guideId;
    private final UpdateController.UpdateControllerListener listener;

    public UpdateHandler(long guideId, UpdateController.UpdateControllerListener listener) {
        // Binding to the main looper rather than the calling thread's looper lets a background
        // thread construct this handler and still reach the main thread.
        super(Looper.getMainLooper());
        this.guideId = guideId;
        this.listener = listener;
    }

    public void sendOnUpdatedStarted() {
        post(() -> listener.onUpdateStarted(guideId));
    }

    public void sendOnProgress(final int updatedFiles, final int totalFiles) {
        post(() -> listener.onProgress(guideId, updatedFiles, totalFiles));
    }

    public void sendOnFinished() {
        post(() -> listener.onFinished(guideId));
    }

    public void sendOnAppUpdateNeeded() {
        post(listener::onAppUpdateNeeded);
    }

    public void sendOnError() {
        post(() -> listener.onError(guideId));
    }

    public void sendOnNoUpdateAvailable() {
        post(() -> listener.onNoUpdateAvailable(guideId));
    }
}
