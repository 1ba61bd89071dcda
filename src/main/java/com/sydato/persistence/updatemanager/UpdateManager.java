/*
 * A process-wide singleton holding two maps keyed by guide id: the registered listeners and the
 * last pending update found. checkForUpdate returns the cached entry, or else asks the server for
 * version info and compares it with the guide's summary in isNewer. It then stores or removes the
 * entry and calls every listener registered for that guide through notifyListeners. Both maps are
 * guarded by the instance lock, and listener calls run outside the lock on a copied list.
 */
package com.sydato.persistence.updatemanager;

import com.sydato.persistence.guide.updater.UpdateApi;
import com.sydato.persistence.guide.updater.UpdateResponse;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server whether downloaded guides have newer versions and tells the listeners of each
 * guide. A known pending update is reported again without asking, unless the check is forced.
 */
public class UpdateManager {

    public interface UpdateManagerListener {
        void onUpdateAvailable(PendingUpdate pendingUpdate);

        void onNoAvailableUpdate();
    }

    private static UpdateManager instance;

    /**
     * A guide's list is created on its first registration and is never removed, even when it
     * becomes empty.
     */
    private final Map<Long, List<UpdateManagerListener>> listeners = new HashMap<>();
    private final Map<Long, PendingUpdate> pendingUpdates = new HashMap<>();

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public synchronized void registerListener(long guideId, UpdateManagerListener listener) {
        if (!listeners.containsKey(guideId)) {
            listeners.put(guideId, new ArrayList<UpdateManagerListener>());
        }
        listeners.get(guideId).add(listener);
    }

    public synchronized void unregisterListener(long guideId, UpdateManagerListener listener) {
        List<UpdateManagerListener> guideListeners = listeners.get(guideId);
        if (guideListeners != null) {
            guideListeners.remove(listener);
        }
    }

    /**
     * Builds an update without touching pendingUpdates or notifying anyone.
     */
    public PendingUpdate createUpdateIntent(String productIdentifier, String spaceUid) {
        return new PendingUpdate(productIdentifier, spaceUid);
    }

    public synchronized void clearPendingUpdate(long guideId) {
        pendingUpdates.remove(guideId);
    }

    public void checkForUpdate(Guide guide, String spaceUid) {
        checkForUpdate(guide, spaceUid, false);
    }

    public void checkForUpdate(final Guide guide, final String spaceUid, boolean force) {
        final long guideId = guide.getGuideId();
        PendingUpdate known;
        synchronized (this) {
            known = pendingUpdates.get(guideId);
        }
        // With force false, a cached update is reported at once; with no cached update, or with
        // force true, the server is asked.
        if (known != null && !force) {
            notifyListeners(guideId, known);
            return;
        }

        RetrofitProvider.newBuilderApi(UpdateApi.class)
                .getVersionInfo(guide.getProductIdentifier())
                .enqueue(new Callback<UpdateResponse>() {
                    @Override
                    public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
                        UpdateResponse versions = response.body();
                        PendingUpdate update = null;
                        // An error response or an empty body counts as no update and removes any
                        // cached entry below.
                        if (response.isSuccessful() && versions != null && isNewer(guide.getSummary(), versions)) {
                            update = new PendingUpdate(guide.getProductIdentifier(), spaceUid);
                        }
                        synchronized (UpdateManager.this) {
                            if (update != null) {
                                pendingUpdates.put(guideId, update);
                            } else {
                                pendingUpdates.remove(guideId);
                            }
                        }
                        notifyListeners(guideId, update);
                    }

                    @Override
                    public void onFailure(Call<UpdateResponse> call, Throwable t) {
                        // On a network failure listeners hear onNoAvailableUpdate, while
                        // pendingUpdates keeps whatever it held.
                        notifyListeners(guideId, null);
                    }
                });
    }

    private static boolean isNewer(GuideSummary summary, UpdateResponse versions) {
        // A missing local version counts as 0, so a null guideVersion against server 1 gives true.
        // Either number being higher is enough: local guide 3, bundle 5 against server 3, 6 is
        // newer because of the bundle.
        int guideVersion = summary.guideVersion == null ? 0 : summary.guideVersion;
        int bundleVersion = summary.bundleVersion == null ? 0 : summary.bundleVersion;
        return versions.getGuideVersion() > guideVersion || versions.getBundleVersion() > bundleVersion;
    }

    private void notifyListeners(long guideId, PendingUpdate update) {
        List<UpdateManagerListener> guideListeners;
        synchronized (this) {
            List<UpdateManagerListener> registered = listeners.get(guideId);
            // Copying under the lock lets listeners register or unregister during the loop without
            // a ConcurrentModificationException, and keeps listener code from running while the
            // lock is held.
            guideListeners = registered == null ? new ArrayList<UpdateManagerListener>() : new ArrayList<>(registered);
        }
        for (UpdateManagerListener listener : guideListeners) {
            if (update != null) {
                listener.onUpdateAvailable(update);
            } else {
                listener.onNoAvailableUpdate();
            }
        }
    }
}
