/*
 * Both requests enqueue a Retrofit call and funnel into one shared response handler. The handler
 * turns the result into exactly one Listener callback. A flag records whether the request was a
 * redeem, which changes the meaning of a 404. Failed statuses are mapped by code, and a 403 body
 * is parsed as a guide to choose between upgrade and invite flows. Successful guides pass an
 * app-upgrade check, then spaceless previews are tagged with the current space, and then invite
 * and login gates apply. Subclasses supply the upgrade check.
 */
package com.sydato.android.home.util;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.sydato.android.home.GuideApi;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.models.Subspace;
import com.sydato.persistence.Space;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Contains logic for fetching and handling guide details related
 * requests.
 */
public abstract class AbstractGuideDetailsInteractor {

    /**
     * Source of both calls; each call is enqueued, so results arrive through Retrofit callbacks.
     */
    private final GuideApi guideApi;
    /**
     * Receives exactly one callback per finished request.
     */
    private final Listener listener;

    public AbstractGuideDetailsInteractor(@NonNull GuideApi guideApi
            , @NonNull Listener listener) {
        this.guideApi = guideApi;
        this.listener = listener;
    }

    /**
     * Plain detail lookup; here a 404 means the guide needs a passphrase.
     */
    public void getGuideDetails(int guideUid, String locale) {
        Call<HomeGuide> call = guideApi.getGuideDetails(guideUid, locale);
        call.enqueue(new Callback<HomeGuide>() {
            @Override
            public void onFailure(Call<HomeGuide> call, Throwable throwable) {
                AbstractGuideDetailsInteractor.this.onFailure(call, throwable);
            }

            @Override
            public void onResponse(Call<HomeGuide> call, Response<HomeGuide> response) {
                AbstractGuideDetailsInteractor.this.onResponse(call, response, false);
            }
        });
    }

    /**
     * Looks up a guide by passphrase; here a 404 means the code was wrong.
     */
    public void redeemGuide(String passphrase, String locale) {
        Call<HomeGuide> call = guideApi.redeemGuide(passphrase, locale);
        call.enqueue(new Callback<HomeGuide>() {
            @Override
            public void onFailure(Call<HomeGuide> call, Throwable throwable) {
                AbstractGuideDetailsInteractor.this.onFailure(call, throwable);
            }

            @Override
            public void onResponse(Call<HomeGuide> call, Response<HomeGuide> response) {
                AbstractGuideDetailsInteractor.this.onResponse(call, response, true);
            }
        });
    }

    /**
     * Any transport failure, where no HTTP response arrived, maps to onNetworkError.
     */
    private void onFailure(Call<HomeGuide> call, Throwable throwable) {
        listener.onNetworkError();
    }

    private void onResponse(Call<HomeGuide> call,
                            Response<HomeGuide> response,
                            boolean isRedeemRequest) {
        HomeGuide homeGuide;
        // A successful status with no body also lands here and, matching no case, ends in
        // onUnknownError; for example, a 204.
        if (!response.isSuccessful() || response.body() == null) {
            // Customize the errors based on specific status code.
            switch (response.code()) {
                case 400:
                    // Invalid redeem code.
                    listener.onInvalidRedeemCode();
                    return;
                case 401:
                    // Guide access rejected.
                    listener.onGuideAccessRejected();
                    return;
                case 403:
                    // Guide access forbidden. Redeem flow.
                    // We need to extract the guide data.
                    Gson gson = RetrofitProvider.getGson();
                    // The 403 error body carries the guide, so it is parsed with the shared Gson;
                    // unreadable or missing JSON ends in onUnknownError.
                    if (response.errorBody() != null) {
                        try {
                            homeGuide = gson.fromJson(response.errorBody().charStream(), HomeGuide.class);
                        } catch (JsonSyntaxException | JsonIOException e) {
                            CrashLogger.logException(e);
                            e.printStackTrace();
                            homeGuide = null;
                        }
                    } else {
                        homeGuide = null;
                    }

                    // The upgrade check runs before the invite flow, so an outdated app is sent to
                    // upgrade instead of the invite.
                    if (homeGuide != null) {
                        // Guide might need upgrade to access the guide.
                        if (needsAppUpgrade(homeGuide)) {
                            listener.onAppUpgradeRequired();
                        }
                        // Guide is invite only.
                        else {
                            listener.onStartInviteFlow(homeGuide);
                        }
                    } else {
                        listener.onUnknownError();
                    }
                    return;
                case 404:
                    if (isRedeemRequest) {
                        // Invalid redeem code.
                        listener.onInvalidRedeemCode();
                    } else {
                        // Not found.
                        listener.onStartPassphraseFlow();
                    }
                    return;
                case 429:
                    // Rate limited.
                    listener.onRateLimitedError();
                    return;
            }
            // Default catch all.
            listener.onUnknownError();
        } else {
            homeGuide = response.body();
            // On success, the upgrade check also comes first, before any space tagging or routing.
            if (needsAppUpgrade(homeGuide)) {
                listener.onAppUpgradeRequired();
            } else {
                // Preview guides without spaces are tagged with the current space.
                if (homeGuide.isPreview() && (homeGuide.getSpaces() == null
                        || homeGuide.getSpaces().isEmpty())) {

                    // Gives such preview guides a one-entry space list built from SpacesManager's
                    // current space.
                    List<Subspace> subspaces = new ArrayList<>();
                    subspaces.add(SpacesManager.get().getCurrentSpace().toSubspace());
                    homeGuide.setSpaces(subspaces);
                }

                // Preview guides skip both the invite and login gates; for example, an invite-only
                // preview goes straight to onGuideDetailsFetched. The login gate applies only when
                // GlobalsUtil.CURRENT_USER is null.
                if (homeGuide.isInviteOnly() && !homeGuide.isPreview()) {
                    listener.onStartInviteFlow(homeGuide);
                } else if (homeGuide.isLoginRequired()
                        && GlobalsUtil.CURRENT_USER == null
                        && !homeGuide.isPreview()) {
                    listener.onLoginRequired();
                } else {
                    listener.onGuideDetailsFetched(homeGuide);
                }
            }
        }
    }

    /**
     * Decided by the subclass; consulted for both a 403 body and a successful body before any
     * other routing.
     */
    protected abstract boolean needsAppUpgrade(HomeGuide homeGuide);
    /**
     * Lets a subclass supply the active space.
     */
    protected abstract Space getCurrentSpace();

    /**
     * One callback per outcome; every response or failure triggers exactly one of them.
     */
    public interface Listener {
        void onGuideDetailsFetched(@NonNull HomeGuide homeGuide);
        void onStartInviteFlow(@NonNull HomeGuide homeGuide);
        void onStartPassphraseFlow();
        void onGuideAccessRejected();
        void onInvalidRedeemCode();
        void onAppUpgradeRequired();
        void onLoginRequired();
        void onNetworkError();
        void onRateLimitedError();
        void onUnknownError();
    }
}
