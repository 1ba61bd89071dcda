/*
 * Runs a profile save request as an async API call and handles its outcome. On success it stores
 * the returned user, posts a sticky CurrentUserUpdatedEvent and records the user's gender as an
 * analytics property, then notifies the optional Callback. On failure it lets AccountUtil handle
 * authorization errors, with a redirect to the SSO splash for gated SSO clients, and then reports
 * through the callback, or through a toast when no callback is set.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.SaveProfileRequest;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.LogUtil;
import com.sydato.models.ErrorResponse;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.util.ToastUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

public class ProfileSave extends ApiRequestAsync<SaveProfileResponse> {

    private final SaveProfileRequest request;
    private final Context context;

    public interface Callback {

        public void onSuccess(User user);
        public void onError();
    }
    private Callback callback;

    public ProfileSave(SaveProfileRequest request, Context context) {
        this.request = request;
        this.context = context;
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected ApiRequest<SaveProfileResponse> getRequest() {
        return request;
    }

    @Override
    protected void onError(ErrorResponse errorResponse) {
        LogUtil.e("EditProfileSave", errorResponse);
        // The last argument is true only when no callback is set.
        boolean consumedError = AccountUtil.consumeNotAuthorizedError(context, errorResponse, callback == null);

        // For a consumed error in a client that is not gated SSO, the method returns here, so
        // neither the callback nor a toast runs.
        if (consumedError) {

            // if using gated SSO option, navigate user to the default SSO splash screen.
            if (!AccountUtil.isGatedSSOClient()) {
                return;
            }
            // the context may be the application context, which is not an activity
            if (context instanceof ObservableActivity) {
                ((ObservableActivity)context).finish();
            }
            // After the redirect, control falls through, so the callback or toast below still
            // runs.
            SSOLoginSplashActivity.startCurrentSpace(context);
        }

        if (callback != null) {
            callback.onError();
        } else {
            ToastUtil.showToastCenter(context, errorResponse.getStringId());
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onSuccess(SaveProfileResponse saveProfileResponse) {

        // A missing response or missing user counts as a failure, but without a callback nothing
        // is shown to the user.
        if (saveProfileResponse == null || saveProfileResponse.getCurrentUser() == null) {
            if (callback != null) {
                callback.onError();
            }
        } else {
            AccountUtil.setCurrentUser(context, saveProfileResponse.getCurrentUser());

            // The event is posted sticky, so subscribers that register later still receive the
            // latest user update.
            EventBus.getDefault().postSticky(new CurrentUserUpdatedEvent());

            AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", AccountUtil.getGenderTrackingValue(saveProfileResponse.getCurrentUser().getGender()));

            if (callback != null) {
                callback.onSuccess(saveProfileResponse.getCurrentUser());
            }
        }
    }

    @Override
    protected void onCancel() {

    }
}
