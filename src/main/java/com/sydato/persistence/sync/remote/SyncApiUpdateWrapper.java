/*
 * Adapts SyncApi to ApiUpdate. It skips the request when there is nothing to push; otherwise it
 * sends the update with the push registration id and a token read at call time.
 */
package com.sydato.persistence.sync.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydato.persistence.Push;
import com.sydato.sync.syncables.remote.ApiUpdate;

public class SyncApiUpdateWrapper implements ApiUpdate {

    private final SyncApi updateApi;
    private final JwtProvider jwtProvider;

    public SyncApiUpdateWrapper(SyncApi updateApi, JwtProvider jwtProvider) {
        this.updateApi = updateApi;
        this.jwtProvider = jwtProvider;
    }

    @Override
    public void update(JsonObject update) {
        if (isEmpty(update)) {
            return;
        }
        String jwt = jwtProvider.getJwt();
        // The registration id is read on each request and goes in the registration-id header.
        updateApi.update(Push.get().getRegID(), jwt, update);
    }

    /**
     * Counts as empty when the objects key is missing, holds a non-array or holds an empty array.
     * For example, {"objects": []} and {"objects": {}} both skip the request.
     */
    private static boolean isEmpty(JsonObject update) {
        JsonElement objects = update.get("objects");
        if (objects == null || !objects.isJsonArray()) {
            return true;
        }
        return objects.getAsJsonArray().size() == 0;
    }
}
