/*
 * Records the guide, by product identifier, and the space that an available update belongs to.
 * launchBackgroundUpdate looks the guide up in GuideSet and builds an UpdateHandler whose listener
 * clears UpdateManager's pending entry when the update finishes and logs failures. It then starts
 * an UpdateController with a fresh UpdateApi client. Start, progress and no-update events are
 * ignored.
 */
package com.sydato.persistence.updatemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.sydato.persistence.guide.updater.UpdateApi;
import com.sydato.persistence.guide.updater.UpdateController;
import com.sydato.persistence.guide.updater.UpdateHandler;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;

/**
 * A newer version of a downloaded guide's bundle that the server offers.
 */
public class PendingUpdate {

    private final String productIdentifier;
    private final String spaceUid;

    public PendingUpdate(String productIdentifier, String spaceUid) {
        this.productIdentifier = productIdentifier;
        this.spaceUid = spaceUid;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    /**
     * Updates the guide's bundle in the background, without a screen to report to.
     */
    public void launchBackgroundUpdate(Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        final Guide guide = GuideSet.get().get(productIdentifier);
        // A guide that is no longer in GuideSet is skipped silently, with no listener call and no
        // log.
        if (guide == null) {
            return;
        }

        UpdateHandler handler = new UpdateHandler(guide.getGuideId(), new UpdateController.UpdateControllerListener() {
            @Override
            public void onUpdateStarted(long guideId) {
            }

            @Override
            public void onProgress(long guideId, int updatedFiles, int totalFiles) {
            }

            @Override
            public void onFinished(long guideId) {
                // Clearing the entry stops UpdateManager.checkForUpdate from reporting this update
                // again without asking the server.
                UpdateManager.getInstance().clearPendingUpdate(guideId);
            }

            @Override
            public void onAppUpdateNeeded() {
                Log.w("Guidebook", "background update of " + productIdentifier + " needs a newer app");
            }

            @Override
            public void onError(long guideId) {
                Log.w("Guidebook", "background update of " + productIdentifier + " failed");
            }

            @Override
            public void onNoUpdateAvailable(long guideId) {
            }
        });

        // Only the application context reaches the controller, so whatever it keeps is never an
        // Activity that may have been passed in as context.
        new UpdateController(guide, spaceUid, context.getApplicationContext(), eventAlarmReceiver, handler)
                .startUpdate(RetrofitProvider.newBuilderApi(UpdateApi.class));
    }
}
