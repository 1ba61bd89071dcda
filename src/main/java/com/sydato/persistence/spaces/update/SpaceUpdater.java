/*
 * The request is enqueued, so checkForUpdate returns at once and Retrofit calls back later. Each
 * call ends in exactly one listener call: onSpaceUpdated after SpacesManager stores the new
 * version, or onSpaceNotUpdated for an error response, an empty body, an unchanged last_updated or
 * a network failure.
 */
package com.sydato.persistence.spaces.update;

import android.text.TextUtils;

import com.sydato.common.presenter_utils.Logger;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches a space from the server and, when its last_updated differs from the stored one, stores
 * the new version (with its stored theme) and tells the listener.
 */
public class SpaceUpdater {

    private static final String TAG = "SpaceUpdater";

    private final SpacesApi spacesApi;
    private final SpaceUpdateListener listener;
    private final Logger logger;

    public SpaceUpdater(SpacesApi spacesApi, SpaceUpdateListener listener, Logger logger) {
        this.spacesApi = spacesApi;
        this.listener = listener;
        this.logger = logger;
    }

    public void checkForUpdate(final Space space) {
        spacesApi.getSpace(space.getUid()).enqueue(new Callback<Space>() {
            @Override
            public void onResponse(Call<Space> call, Response<Space> response) {
                Space newSpace = response.body();
                // TextUtils.equals treats two nulls as equal, so a space with no last_updated on
                // either side counts as unchanged; stored "a" against fetched "b" goes on to be
                // stored.
                if (!response.isSuccessful() || newSpace == null
                        || TextUtils.equals(space.getLastUpdated(), newSpace.getLastUpdated())) {
                    logger.debug(TAG, "space " + space.getUid() + " not updated");
                    listener.onSpaceNotUpdated(space);
                    return;
                }

                SpacesManager spacesManager = SpacesManager.get();
                spacesManager.update(newSpace);
                logger.debug(TAG, "space " + space.getUid() + " updated to " + newSpace.getLastUpdated());
                // The listener gets the space as SpacesManager holds it after update rather than
                // the raw response object, so it sees the stored copy.
                listener.onSpaceUpdated(space, spacesManager.getSpace(newSpace.getUid()));
            }

            @Override
            public void onFailure(Call<Space> call, Throwable t) {
                logger.debug(TAG, "space " + space.getUid() + " update failed: " + t);
                listener.onSpaceNotUpdated(space);
            }
        });
    }
}
