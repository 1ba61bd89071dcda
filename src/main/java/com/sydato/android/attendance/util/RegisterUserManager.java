/*
 * Registers the signed-in user as an attendee of a guide through the registerUser endpoint. The
 * returned attendee id, import id, QR badge and consent state are cached in the RegisterUser
 * preferences, keyed by user and guide. onAppStart creates the instance and subscribes it to
 * session changes, and get returns null before that call. A usable response posts either
 * GuideSetupEvent or GuideSetupNotNeededEvent, then AttendeeDataUpdatedEvent.
 */
package com.sydato.android.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.attendance.model.RegisterUserBody;
import com.sydato.android.attendance.model.RegisterUserResponse;
import com.sydato.android.privacy.GuideSetupEvent;
import com.sydato.android.privacy.GuideSetupNotNeededEvent;
import com.sydato.attendees.event.AttendeeDataUpdatedEvent;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.SmartObserver;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterUserManager implements SmartObserver<String> {
    public static final String SHARED_PREFS_NAME = "RegisterUser";
    /**
     * Key format is userId_guideId, so user 7 and guide 42 give "7_42". That bare key marks the
     * user as registered, and prefixed forms such as "attendeeId-7_42" name each cached detail.
     */
    private static final String SHARED_PREFS_KEY = "%d_%d";

    private static RegisterUserManager INSTANCE;

    private final SharedPreferences SHARED_PREFERENCES;

    private AttendanceApi api;

    public RegisterUserManager(Context context) {
        api = RetrofitProvider.newBuilderApi(AttendanceApi.class);
        SHARED_PREFERENCES = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        BaseSessionState.getInstance().addObserver(this);
    }

    private String generateKey(int userId, long guideId) {
        return String.format(SHARED_PREFS_KEY, userId, guideId);
    }

    public static RegisterUserManager get() {
        return INSTANCE;
    }

    private String getAttendeeIdKey(long guideId) {
        return "attendeeId-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private String getConsentPromptedKey(long guideId) {
        return "consentPrompted-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private String getGuidePrivacyPromptKey(long guideId) {
        return "guidePrivacyPrompt-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private String getImportIdKey(long guideId) {
        return "importId-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private String getQrBadgeKey(long guideId) {
        return "qrBadge-" + generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId);
    }

    private void markRegistered(int userId, long guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
        editor.putBoolean(generateKey(userId, guideId), true);
        editor.apply();
    }

    public static void onAppStart(Context context) {
        INSTANCE = new RegisterUserManager(context);
    }

    /**
     * consentPrompted is stored as true whenever the response already holds a privacy consent. The
     * import id is written through a separate editor in persistImportId.
     */
    private void persistAttendeeDetails(RegisterUserResponse response, int guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
        editor.putLong(getAttendeeIdKey(guideId), response.attendeeId);
        persistImportId(response, guideId);
        editor.putBoolean(getConsentPromptedKey(guideId), response.privacyConsent != null);
        editor.putString(getQrBadgeKey(guideId), response.qrBadge);
        editor.apply();
    }

    private void persistImportId(RegisterUserResponse response, int guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
        editor.putString(getImportIdKey(guideId), response.importId);
        editor.apply();
    }

    private void registerUser(final Guide guide) {
        api.registerUser(new RegisterUserBody(guide)).enqueue(new Callback<RegisterUserResponse>() {
            @Override
            public void onFailure(@NonNull Call<RegisterUserResponse> call, @NonNull Throwable t) {
                RegisterUserManager.this.onFailure(t);
            }

            @Override
            public void onResponse(@NonNull Call<RegisterUserResponse> call,
                                   @NonNull Response<RegisterUserResponse> response) {
                RegisterUserManager.this.onResponse(response, guide.getGuideId());
            }
        });
    }

    private void setConsentPrompted(long guideId) {
        SHARED_PREFERENCES.edit().putBoolean(getConsentPromptedKey(guideId), true).apply();
    }

    /**
     * Prompts only for the guide currently open in GlobalsUtil.GUIDE_ID, and only when the server
     * asks for the privacy prompt and no consent has been recorded.
     */
    private boolean shouldPromptForConsent(RegisterUserResponse responseBody, long guideId) {
        return guideId == GlobalsUtil.GUIDE_ID
                && responseBody.guidePrivacyPrompt
                && responseBody.privacyConsent == null;
    }

    /**
     * Registration is needed when no marker exists for this user and guide and the guide is not a
     * preview.
     */
    private boolean shouldRegister(int userId, Guide guide) {
        return !SHARED_PREFERENCES.contains(generateKey(userId, guide.getGuideId()))
                && !guide.getIsPreview();
    }

    /**
     * Clears data for every user and guide, including registration markers and consent flags.
     */
    public void clearAllAttendeeData() {
        SHARED_PREFERENCES.edit().clear().apply();
    }

    /**
     * Leaves the consentPrompted flag in place. A later shouldRegisterUser call then registers
     * again because the marker is gone, not because consent is pending.
     */
    public void clearGuideAttendeeData(int guideId) {
        SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
        editor.remove(getAttendeeIdKey(guideId));
        editor.remove(getImportIdKey(guideId));
        editor.remove(generateKey(GlobalsUtil.CURRENT_USER.getId(), guideId));
        editor.remove(getQrBadgeKey(guideId));
        editor.apply();
    }

    public boolean consentPrompted(long guideId) {
        return SHARED_PREFERENCES.getBoolean(getConsentPromptedKey(guideId), false);
    }

    public Long getAccountId() {
        return GlobalsUtil.CURRENT_USER != null
                ? (long) GlobalsUtil.CURRENT_USER.getId()
                : -1;
    }

    /**
     * Returns -1 when no attendee id is cached for the current user and guide.
     */
    public long getAttendeeId(long guideId) {
        return SHARED_PREFERENCES.getLong(getAttendeeIdKey(guideId), -1L);
    }

    public long getAttendeeId() {
        return getAttendeeId(GlobalsUtil.GUIDE_ID);
    }

    public String getImportId() {
        return SHARED_PREFERENCES.getString(getImportIdKey(GlobalsUtil.GUIDE_ID), null);
    }

    @Nullable
    public String getQrBadge() {
        return SHARED_PREFERENCES.getString(getQrBadgeKey(GlobalsUtil.GUIDE_ID), null);
    }

    public void onConsentDialogDismissed(Guide guide) {
        setConsentPrompted(guide.getGuideId());
    }

    /**
     * A failed request is only logged: no setup event is posted and nothing is cached.
     */
    public void onFailure(Throwable t) {
        t.printStackTrace();
    }

    public void onResponse(Response<RegisterUserResponse> response, int guideId) {
        if (!response.isSuccessful() || response.body() == null) {
            return;
        }

        RegisterUserResponse responseBody = response.body();
        User user = GlobalsUtil.CURRENT_USER;
        // An attendee id of 0, no signed-in user or a guide id of 0 or less skips caching and
        // reports setup as not needed, still passing on the response's attendee id.
        if (responseBody == null
                || (responseBody.attendeeId == 0)
                || user == null
                || guideId <= 0) {
            new GuideSetupNotNeededEvent(responseBody.attendeeId, getAccountId()).post();
            return;
        }
        // Marking and saving happen only for a usable response. Consent is then either prompted
        // through GuideSetupEvent or recorded as handled, so the prompt is not offered again.
        markRegistered(user.getId(), guideId);

        persistAttendeeDetails(responseBody, guideId);
        if (shouldPromptForConsent(responseBody, guideId)) {
            new GuideSetupEvent(responseBody.attendeeId, getAccountId()).post();
        } else {
            setConsentPrompted(guideId);
            new GuideSetupNotNeededEvent(responseBody.attendeeId, getAccountId()).post();
        }
        new AttendeeDataUpdatedEvent().post();
    }

    /**
     * Always calls the API whatever the cached marker says, and a successful response overwrites
     * the stored details.
     */
    public void refreshAttendeeCache(Guide guide) {
        registerUser(guide);
    }

    /**
     * When no registration is needed, GuideSetupNotNeededEvent carries null ids, unlike the events
     * posted from onResponse.
     */
    public void registerUserIfNeeded(Guide guide) {
        if (shouldRegisterUser(guide)) {
            registerUser(guide);
        } else {
            EventBus.getDefault().post(new GuideSetupNotNeededEvent(null, null));
        }
    }

    /**
     * Needs a signed-in user and a non-null guide, and then returns true when consent has not yet
     * been handled or the user is not registered for a non-preview guide. Example: a registered
     * user whose consent was never prompted still gets true, so registration repeats until the
     * consent flag is set.
     */
    public boolean shouldRegisterUser(Guide guide) {
        return GlobalsUtil.CURRENT_USER != null
                && guide != null
                && (
                !consentPrompted(guide.getGuideId())
                        || shouldRegister(GlobalsUtil.CURRENT_USER.getId(), guide));
    }

    @Override
    public void update(String onEvent) {
        if (GlobalsUtil.CURRENT_USER != null && GlobalsUtil.GUIDE != null) {
            registerUserIfNeeded(GlobalsUtil.GUIDE);
        }
    }
}
