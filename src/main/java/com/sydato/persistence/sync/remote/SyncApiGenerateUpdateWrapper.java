/*
 * Adapts SyncApi to ApiGenerateUpdate by passing a token and the since value to the pull request.
 */
package com.sydato.persistence.sync.remote;

import com.google.gson.JsonObject;
import com.sydato.sync.syncables.remote.ApiGenerateUpdate;

public class SyncApiGenerateUpdateWrapper implements ApiGenerateUpdate {

    private final SyncApi updateApi;
    private final JwtProvider jwtProvider;

    public SyncApiGenerateUpdateWrapper(SyncApi updateApi, JwtProvider jwtProvider) {
        this.updateApi = updateApi;
        this.jwtProvider = jwtProvider;
    }

    @Override
    public JsonObject generateUpdate(long since) {
        // The token is fetched on each call rather than in the constructor, so a token stored
        // after the node is built is still used.
        String jwt = jwtProvider.getJwt();
        return updateApi.generateUpdate(jwt, since);
    }
}
