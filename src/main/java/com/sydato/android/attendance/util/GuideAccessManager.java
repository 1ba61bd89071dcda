/*
 * Tracks whether the signed-in user may open each login-protected guide. A per-guide, per-user
 * flag is cached in the GuidePermission preferences and confirmed against the validateAttendee
 * endpoint. A lazily created singleton observes the session token: a sign-in rechecks every
 * downloaded invite-only guide, and a sign-out wipes the cache. Changes are announced through
 * sticky GuideAccessGranted, GuideAccessRevoked and GuideAccessUpdated events, while hasAccess
 * answers at once from the cache alone. Only true flags are ever stored; a false result deletes
 * the key.
 */
package com.sydato.android.attendance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sydato.android.attendance.event.GuideAccessGrantedEvent;
import com.sydato.android.attendance.event.GuideAccessRevokedEvent;
import com.sydato.android.attendance.event.GuideAccessUpdatedEvent;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.guide.GuideDetails;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.SmartObserver;

import okhttp3.ResponseBody;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuideAccessManager implements SmartObserver<String> {
    private static GuideAccessManager INSTANCE;

    private static final String SHARED_PREFS_NAME = "GuidePermission";
    /**
     * Key format is guideId:userId, so guide 42 and user 7 give "42:7".
     */
    private static final String SHARED_PREFS_KEY = "%d:%d";

    /**
     * Static flag that gates every network check. It is set from the session when the manager is
     * built, then by update, and read by checkGuideAccess.
     */
    private static boolean loggedIn;

    private final SharedPreferences sharedPreferences;
    private final AttendanceApi api;
    private final BaseSessionState sessionState;

    private GuideAccessManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        api = RetrofitProvider.newBuilderApi(AttendanceApi.class);
        sessionState = BaseSessionState.getInstance();
        sessionState.addObserver(this);
        loggedIn = sessionState.isUserLoggedIn(); // the observer hears of later sign-ins only
    }

    private void checkAllGuides() {
        for (Guide guide : getDownloadedLoginRequiredGuides()) {
            checkGuideAccess(guide);
        }
    }

    /**
     * Removes the flags of every user at once, and commit writes the cleared file synchronously.
     * The guide list is read before clearing, then one revoked event per invite-only guide and a
     * single updated event follow.
     */
    private void clearAccess() {
        List<Guide> guides = getDownloadedLoginRequiredGuides();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        for (Guide guide : guides) {
            new GuideAccessRevokedEvent(guide.getGuideId()).postSticky();
        }
        new GuideAccessUpdatedEvent().postSticky();
    }

    private boolean containsAccessInfo(int guideId, User user) {
        if (user == null) {
            return false;
        }
        return sharedPreferences.contains(generateKey(guideId, user));
    }

    private String generateKey(int guideId, User user) {
        return generateKey(guideId, user.getId());
    }

    /**
     * Builds the singleton on first use with the application context from
     * BaseGuidebookApplication, which also registers it as a session observer.
     */
    public static GuideAccessManager get() {
        if (INSTANCE == null) {
            INSTANCE = new GuideAccessManager(BaseGuidebookApplication.INSTANCE);
        }
        return INSTANCE;
    }

    /**
     * Picks GuideSet guides that are invite-only and not previews. hasAccess tests
     * getLoginRequired instead, so the two sets are chosen by different flags.
     */
    private List<Guide> getDownloadedLoginRequiredGuides() {
        List<Guide> guides = new ArrayList<>();
        for (Guide guide : GuideSet.get()) {
            if (guide.getInviteOnly() && !guide.getIsPreview()) {
                guides.add(guide);
            }
        }
        return guides;
    }

    public void checkGuideAccess(Guide guide) {
        checkGuideAccess(guide, true, null);
    }

    public boolean currentUserHasAccess(Guide guide) {
        return hasAccess(guide, GlobalsUtil.CURRENT_USER);
    }

    /**
     * A guide that is not login-required, or is a preview, returns true. Otherwise the answer is
     * the cached flag for this guide and user. A null guide returns false.
     */
    public boolean hasAccess(Guide guide, User user) {
        if (guide == null) {
            return false;
        }
        if (guide.getLoginRequired()
                && !guide.getIsPreview()) {
            return hasAccess(guide.getGuideId(), user);
        }
        return true;
    }

    public void onAppOpened() {
        checkAllGuides();
    }

    public void onGuideOpened(Guide guide) {
        if (guide.getInviteOnly() && !guide.getIsPreview()) {
            checkGuideAccess(guide);
        }
    }

    public void setAccess(Guide guide, User user, boolean hasAccess) {
        if (guide != null && user != null) {
            setAccess(guide.getGuideId(), user, hasAccess);
        }
    }

    /**
     * Returns true as soon as one downloaded invite-only guide has a stored true flag for the
     * user. The user is dereferenced, so it must not be null whenever any such guide exists.
     */
    public boolean userHasLoginRequiredGuides(User user) {
        for (Guide guide : getDownloadedLoginRequiredGuides()) {
            if (sharedPreferences.getBoolean(generateKey(guide.getGuideId(), user), false)) {
                return true;
            }
        }
        return false;
    }

    private String generateKey(int guideId, int userId) {
        return String.format(SHARED_PREFS_KEY, guideId, userId);
    }

    public void checkGuideAccess(int guideId) {
        checkGuideAccess(guideId, true, null);
    }

    public boolean currentUserHasAccess(int guideId) {
        return hasAccess(guideId, GlobalsUtil.CURRENT_USER);
    }

    /**
     * Ignores guide id 0 and null users. The old value is read before editing, so the revoked
     * event fires only on a change from true to false and the granted event only on a change from
     * false to true; the updated event is posted every time. Example: stored true with hasAccess
     * false removes the key and posts revoked plus updated.
     */
    public void setAccess(int guideId, User user, boolean hasAccess) {
        if (guideId == 0 || user == null) {
            return;
        }

        String key = generateKey(guideId, user);
        boolean currentAccessValue = sharedPreferences.getBoolean(key, false);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (hasAccess) {
            editor.putBoolean(key, hasAccess);
        } else {
            editor.remove(key);
        }
        editor.apply();

        if (!hasAccess && currentAccessValue) {
            new GuideAccessRevokedEvent(guideId).postSticky();
        } else if (hasAccess && !currentAccessValue) {
            new GuideAccessGrantedEvent(guideId).postSticky();
        }
        new GuideAccessUpdatedEvent().postSticky();
    }

    @Override
    public void update(String token) {
        if (TextUtils.isEmpty(token)) {
            loggedIn = false;
            clearAccess();
        } else {
            loggedIn = true;
            checkAllGuides();
        }
    }

    public void checkGuideAccess(Guide guide, boolean allowCachedResult, @Nullable GuideAccessCallback callback) {
        checkGuideAccess(guide.getGuideId(), allowCachedResult, callback);
    }

    public boolean currentUserHasAccess(GuideDetails guide) {
        return hasAccess(guide, GlobalsUtil.CURRENT_USER);
    }

    public boolean hasAccess(int guideId, User user) {
        if (guideId == 0 || user == null) {
            return false;
        }
        return sharedPreferences.getBoolean(generateKey(guideId, user), false);
    }

    public void checkGuideAccess(
            final int guideId,
            final boolean allowCachedResult,
            @Nullable
            final GuideAccessCallback callback
    ) {
        // When signed out, no request is sent. Revoked and updated events are posted, the callback
        // gets a non-cached false, and the stored flag is left as it is.
        if (!loggedIn) {
            new GuideAccessRevokedEvent(guideId).postSticky();
            new GuideAccessUpdatedEvent().postSticky();
            if (callback != null) {
                callback.onUserAccessResult(false, false);
            }
            return;
        }

        api.validateAttendee(guideId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean hasUserAccess;
                // Both 401 and 404 count as denial. setAccess posts events only on a change, but
                // these lines post revoked or granted, plus updated, again every time.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                        || response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                    hasUserAccess = false;
                    GuideAccessManager.this.setAccess(guideId, GlobalsUtil.CURRENT_USER, false);
                    new GuideAccessRevokedEvent(guideId).postSticky();
                    new GuideAccessUpdatedEvent().postSticky();
                } else if (response.code() == HttpURLConnection.HTTP_OK) {
                    hasUserAccess = true;
                    GuideAccessManager.this.setAccess(guideId, GlobalsUtil.CURRENT_USER, true);
                    new GuideAccessGrantedEvent(guideId).postSticky();
                    new GuideAccessUpdatedEvent().postSticky();
                } else {
                    hasUserAccess = false;
                }
                if (callback != null) {
                    callback.onUserAccessResult(hasUserAccess, false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                if (callback != null) {
                    if (allowCachedResult && GuideAccessManager.this.containsAccessInfo(guideId, GlobalsUtil.CURRENT_USER)) {
                        callback.onUserAccessResult(currentUserHasAccess(guideId), true);
                    } else {
                        callback.onUserAccessError();
                    }
                }
            }
        });
    }

    public boolean hasAccess(GuideDetails guide, User user) {
        if (guide == null) {
            return false;
        }
        if (guide.isLoginRequired()
                && !guide.isPreview()) {
            return hasAccess(guide.getId().intValue(), user);
        }
        return true;
    }

    /**
     * isCached is true only when the answer came from preferences after a failed request.
     * onUserAccessError means the request failed and there was no cached entry, or caching was not
     * allowed.
     */
    public interface GuideAccessCallback {
        void onUserAccessResult(boolean hasAccess, boolean isCached);

        void onUserAccessError();
    }
}
