/*
 * Legacy-style profile response that adds a nested "data" object holding a "user" to
 * LegacyBaseResponse. Reading the user takes two steps: getUserProfileData(), then getUser(), and
 * each may return null if the JSON omits that key.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.LegacyBaseResponse;
import com.sydato.models.User;

public class GetUserProfileResponse extends LegacyBaseResponse {

    @SerializedName("data")
    private UserProfileData mUserProfileData;

    public UserProfileData getUserProfileData() {
        return mUserProfileData;
    }

    public void setUserProfileData(UserProfileData userProfileData) {
        mUserProfileData = userProfileData;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing GetUserProfileResponse.
     */
    public class UserProfileData {

        @SerializedName("user")
        private User mUser;

        public User getUser() {
            return mUser;
        }

        public void setUser(User user) {
            mUser = user;
        }
    }
}
