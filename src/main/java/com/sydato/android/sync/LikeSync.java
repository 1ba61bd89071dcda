/*
 * Fetches the logged-in user's likes from the server, stores them in a cache keyed by that user's
 * id, and then posts LikeSyncCompleted on the default EventBus. syncLikes returns at once when
 * there is no session, no network or no current user. Otherwise the request runs asynchronously,
 * and network failures are ignored.
 */
package com.sydato.android.sync;

import android.content.Context;

import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.response.GetLikesResponse;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.LikeCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.DeviceUtil;
import com.sydato.util.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LikeSync {
    public static void syncLikes(Context context) {
        if (!BaseSessionState.getInstance().isUserLoggedIn() || !NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        User currentUser = GlobalsUtil.CURRENT_USER;

        if (currentUser == null) {
            return;
        }

        // The id is captured before the request, so the response is written under the user who was
        // current when the sync started, even if CURRENT_USER changes while the call is in flight.
        final int userId = currentUser.getId();

        final LikeApi likeService = RetrofitProvider.newBuilderApi(LikeApi.class);
        Callback<GetLikesResponse> callback = new Callback<GetLikesResponse>() {
            @Override
            public void onResponse(Call<GetLikesResponse> call, Response<GetLikesResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    GetLikesResponse likeList = response.body();

                    LikeCache cache = new LikeCache(context, userId);
                    cache.write(likeList.getLikes());

                    // Posted after the cache write, and only for a successful response with a
                    // body; a failed or empty response posts nothing.
                    EventBus.getDefault().post(new LikeSyncCompleted());
                }
            }

            @Override
            public void onFailure(Call<GetLikesResponse> call, Throwable t) {
                // Do nothing
            }
        };

        likeService.getLikes(BaseSessionState.getInstance().getData(), DeviceUtil.getDeviceId(context)).enqueue(callback);
    }
}
