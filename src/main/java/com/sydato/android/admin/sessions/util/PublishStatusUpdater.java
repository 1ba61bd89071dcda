/*
 * Fetches the current guide's publish status, stores in GlobalsUtil whether it counts as
 * published, and posts a PublishStatusUpdate on the default EventBus. update cancels any pending
 * call before it starts a new one, so at most one request is tracked at a time; both callbacks
 * clear currentCall.
 */
package com.sydato.android.admin.sessions.util;

import android.content.Context;

import com.sydato.android.admin.util.AdminApi;
import com.sydato.android.admin.util.PublishStatus;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublishStatusUpdater implements Callback<PublishStatus> {
    private AdminApi api;
    private Call<PublishStatus> currentCall;
    private Context context;

    public PublishStatusUpdater(Context context) {
        this.context = context;
        api = RetrofitProvider.newBuilderApi(AdminApi.class);
    }

    public void cancelPending() {
        if (currentCall != null) {
            currentCall.cancel();
        }

        currentCall = null;
    }

    @Override
    public void onFailure(Call<PublishStatus> call, Throwable t) {
        currentCall = null;
        t.printStackTrace();
        // A call cancelled by cancelPending posts nothing, so a replaced request makes no
        // announcement; any other failure still posts.
        if (!call.isCanceled()) {
            EventBus.getDefault().post(new PublishStatusUpdate());
        }
    }

    @Override
    public void onResponse(Call<PublishStatus> call, Response<PublishStatus> response) {
        currentCall = null;

        if (response.isSuccessful()) {
            // PUBLISHED, IN_PUBLISHING_QUEUE and PENDING_APPROVAL all count as published, and any
            // other status stores false.
            GlobalsUtil.setGuideIsPublished(response.body().getStatus() == PublishStatus.PUBLISHED ||
                                            response.body().getStatus() == PublishStatus.IN_PUBLISHING_QUEUE ||
                                            response.body().getStatus() == PublishStatus.PENDING_APPROVAL);
        }
        // Posted after every response, whether or not it succeeded.
        EventBus.getDefault().post(new PublishStatusUpdate());
    }

    public void update() {
        cancelPending();
        currentCall = api.getPublishStatus((int) GlobalsUtil.GUIDE_ID);
        currentCall.enqueue(this);
    }

    /**
     * Has no fields, so only its type carries meaning; as an inner class, each instance keeps a
     * reference to the updater.
     */
    public class PublishStatusUpdate {

    }
}
