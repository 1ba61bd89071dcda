/*
 * Queues a push-channel subscription update on the shared RequestQueue and, when the queue
 * executes it, performs it through FcmPush. Success returns the server's JSON, a network failure
 * asks the queue to retry, and any other RetrofitError ends the request as an error. The
 * completion callbacks take no action on either outcome.
 */
package com.sydato.android.network;

import com.sydato.android.controller.FcmPush;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;

import java.util.Set;

import org.json.JSONObject;

import retrofit.RetrofitError;

public class ChannelSubscriber implements Request<JSONObject, Object> {

    private final FcmPush fcmPush;
    private final Set<String> channels;

    public ChannelSubscriber(FcmPush fcmPush, Set<String> channels) {
        this.fcmPush = fcmPush;
        this.channels = channels;
    }

    public static void queue(FcmPush fcmPush, Set<String> channels) {
        RequestQueue.getInstance().queue(new ChannelSubscriber(fcmPush, channels));
    }

    @Override
    public Response<JSONObject, Object> execute() {
        try {
            JSONObject result = fcmPush.updateSubscriptionWithGears(channels);
            return Response.success(result);
        }
        catch (RetrofitError retrofitError) {
            // Only connectivity failures are retried, so HTTP errors, for example, are final.
            if (retrofitError.isNetworkError()) {
                return Response.retry();
            }

            return Response.error(new Object());
        }
    }

    @Override
    public void onSuccess(JSONObject response) {

    }

    @Override
    public void onError(Object reason) {

    }

    @Override
    public void onPreExecute() {

    }
}
