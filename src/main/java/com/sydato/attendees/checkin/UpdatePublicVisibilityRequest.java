/*
 * Defines two queued requests that set or read the current user's public visibility for a guide
 * through a Retrofit API. They pass the outcome to CurrentUserPublicVisibilityEvents, error toasts
 * and analytics. Each request builds its API in the constructor and turns the call into a success
 * or error Response in execute. The queue then calls onSuccess or onError with that result, and a
 * shared helper picks the error message to show.
 */
package com.sydato.attendees.checkin;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.attendees.CurrentUserPublicVisibilityEvents;
import com.sydato.attendees.PublicVisibilityApi;
import com.sydato.attendees.R;
import com.sydato.models.Attendee;
import com.sydato.models.ErrorResponse;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ErrorResponseUtil;
import com.sydato.rest.requestqueue.Request;
import com.sydato.rest.requestqueue.Response;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.NetworkUtil;
import com.sydato.util.ToastUtil;

import java.io.IOException;

import retrofit.RetrofitError;

public class UpdatePublicVisibilityRequest {

    private static void showErrorToast(Context context, ErrorResponse error) {
        // Without a context no toast is shown.
        if (context == null) {
            return;
        }

        // Uses the server's message when it has one; otherwise shows a generic error if the
        // network is up, or a check-connection message if it is not.
        String message = error != null && !TextUtils.isEmpty(error.getMessage()) ? error.getMessage() :
                context.getString(NetworkUtil.isNetworkAvailable(context) ? R.string.ERROR : R.string.ERROR_CHECK_CONNECTION);

        ToastUtil.showToastBottom(context, message);
    }

    public static class SetPublicVisibility implements Request<Attendee, ErrorResponse> {

        private final int guideId;
        private final Context context;
        private PublicVisibilityApi api;
        private final boolean isPubliclyVisible;

        public SetPublicVisibility(Context ctx, int guideId, boolean isVisible) {
            context = ctx;
            this.guideId = guideId;
            isPubliclyVisible = isVisible;
            api = RetrofitProvider.newBuilderApi(PublicVisibilityApi.class);
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Response<Attendee, ErrorResponse> execute() {

            Response<Attendee, ErrorResponse> response;

            try {
                // The response body is cast to Attendee and wrapped as success; a RetrofitError is
                // parsed into a specific ErrorResponse, and an IOException becomes ErrorUnknown.
                response = Response.success((Attendee) api.setPublicVisibility(guideId, new PublicVisibilityApi.PublicVisibilityBody(isPubliclyVisible)).execute().body());
            } catch (RetrofitError e) {
                e.printStackTrace();
                response = Response.error(ErrorResponseUtil.parseError(e));
            } catch (IOException e) {
                response = Response.error(new ErrorResponse.ErrorUnknown());
            }

            return response;

        }

        @Override
        public void onError(ErrorResponse error) {
            // Sets the requested value and then its opposite, so the last value set for this guide
            // is the inverse of what was requested.
            CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, isPubliclyVisible);
            CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, !isPubliclyVisible);
            showErrorToast(context, error);

        }

        @Override
        public void onSuccess(Attendee currentUser) {

            CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, isPubliclyVisible);
            // A check-in is tracked only when visibility is turned on; turning it off updates the
            // state without an analytics event.
            if (isPubliclyVisible) {
                trackCheckingIn();
            }
        }

        private void trackCheckingIn() {

            // Sends a "Checkin" event carrying the guide id, attributed to
            // GlobalsUtil.GUIDE_OWNER_ID.
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                    .setEvent("Checkin")
                    .addProperty("guide_id", Integer.valueOf(guideId))
                    .build(), GlobalsUtil.GUIDE_OWNER_ID);
        }


    }

    public static class GetPublicVisibility implements Request<Attendee, ErrorResponse> {

        private final Context context;
        private final int guideId;
        private final PublicVisibilityApi api;

        public GetPublicVisibility(Context ctx, int guideId) {
            context = ctx;
            this.guideId = guideId;
            api = RetrofitProvider.newBuilderApi(PublicVisibilityApi.class);
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Response<Attendee, ErrorResponse> execute() {
            Response<Attendee, ErrorResponse> response;

            try {
                // Uses the same success and error mapping as the setter, but only reads the
                // current state.
                response = Response.success((Attendee) api.getPublicVisibility(guideId).execute().body());
            } catch (RetrofitError e) {
                e.printStackTrace();
                response = Response.error(ErrorResponseUtil.parseError(e));
            } catch (IOException e) {
                response = Response.error(new ErrorResponse.ErrorUnknown());
            }

            return response;
        }

        @Override
        public void onError(ErrorResponse error) {

            // An authorization error ends here without a toast.
            if (error instanceof ErrorResponse.ErrorNotAuthorized) {
                return;
            }

            showErrorToast(context, error);

        }

        @Override
        public void onSuccess(Attendee currentUser) {

            // The attendee's check-in flag supplies the visibility state; a null body changes
            // nothing.
            if (currentUser != null) {
                CurrentUserPublicVisibilityEvents.getInstance().setPublicVisibility(guideId, currentUser.isCheckedIn());
            }

        }
    }
}
