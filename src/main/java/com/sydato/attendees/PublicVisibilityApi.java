/*
 * Retrofit interface for reading and setting, per guide, whether the current user is listed. Both
 * calls use the same guide path and are typed to return an Attendee. Only the PATCH sends a body.
 */
package com.sydato.attendees;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Attendee;
import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

/**
 * Whether the current user appears in a guide's attendee list (is checked in); the answer is their attendee.
 */
public interface PublicVisibilityApi {

    class PublicVisibilityBody {
        /**
         * Gson writes this single field as {"checked_in": true} or false, and that is the whole
         * PATCH body.
         */
        @SerializedName("checked_in")
        private final boolean checkedIn;

        public PublicVisibilityBody(boolean checkedIn) {
            this.checkedIn = checkedIn;
        }
    }

    @BuilderAuthAPI
    @GET("/api/guides/{guide_id}/public-visibility/")
    Call<Attendee> getPublicVisibility(@Path("guide_id") int guideId);

    /**
     * Typed to answer with the attendee, like the GET, so a caller can take the new state from
     * this response.
     */
    @BuilderAuthAPI
    @PATCH("/api/guides/{guide_id}/public-visibility/")
    Call<Attendee> setPublicVisibility(@Path("guide_id") int guideId, @Body PublicVisibilityBody body);
}
