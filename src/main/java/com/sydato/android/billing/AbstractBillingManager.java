/*
 * Records billing session pings in a local store and uploads them to the billing API, registering
 * the device first when no key is held. onSessionStart saves a ping built from the user and
 * timestamp providers, then calls sendCachedPings. That method either posts every stored ping or,
 * without a key, registers, stores the returned key and calls itself again. A 401 on any ping
 * clears the key, which loops back through registration. Subclasses supply all collaborators and
 * schedulers through the abstract getters.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.BillingPing;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class AbstractBillingManager {

    protected Context context;

    /**
     * The base constructor calls none of these getters, so a subclass may assign its fields after
     * super(context), as long as it does so before any public method runs.
     */
    protected abstract BillingApi getApi();
    protected abstract BillingUserProvider getUserProvider();
    protected abstract BillingKeyProvider getKeyProvider();
    protected abstract BillingTimestampProvider getTimestampProvider();
    protected abstract PingProvider getPingProvider();
    /**
     * The subscription scheduler runs the HTTP calls; the observer scheduler is where results,
     * setKey and the follow-up sendCachedPings calls run.
     */
    protected abstract Scheduler getSubscriptionScheduler();
    protected abstract Scheduler getObserverScheduler();

    /**
     * Called only when registering; buildPingData is called once per stored ping on every send
     * pass.
     */
    protected abstract RegisterPayload generateRegisterPayload();
    protected abstract PingData buildPingData(BillingPing ping);

    public AbstractBillingManager(Context context) {
        this.context = context;
    }

    /**
     * Flushes pings left from earlier runs; with no stored key this starts a registration even
     * when no pings are pending.
     */
    public void onAppStart() {
        sendCachedPings();
    }

    public void onSessionStart(String productIdentifier, String spaceUid) {
        BillingPing ping = new BillingPing();
        ping.setProductIdentifier(productIdentifier);
        ping.setSpaceUid(spaceUid);

        // The user id is set only for a logged-in user, so anonymous sessions store the ping
        // without one.
        if (getUserProvider().isLoggedIn()) {
            ping.setUserId(getUserProvider().getUserId());
        }

        ping.setStartTime(getTimestampProvider().getTime());

        // Saving before sending means the ping survives a failed upload and is tried again on the
        // next sendCachedPings call.
        getPingProvider().savePing(ping);

        sendCachedPings();
    }

    private Callback<BillingKey> registerCallback = new Callback<BillingKey>() {
        @Override
        public void onResponse(Call<BillingKey> call, Response<BillingKey> response) {
            if (response.isSuccessful() && response.body() != null) {
                getKeyProvider().setKey(response.body());

                fireRegisterEvent();

                // Now that we've got a new sdid, try to send all the stored pings.
                sendCachedPings();
            }
        }

        @Override
        public void onFailure(Call<BillingKey> call, Throwable t) {
        }
    };

    /**
     * The lock covers only starting the requests; their results arrive later on the observer
     * scheduler, after this method has returned.
     */
    public synchronized void sendCachedPings() {

        // Send all the pings currently in the db; without a key, register the device first.
        if (getKeyProvider().hasKey()) {
            // Each stored ping gets its own request and its own PingObserver, which removes it
            // from the store on a successful response with a body (by the id the server echoes) or
            // on a 400.
            for (BillingPing ping : getPingProvider().getPings()) {
                PingData pingData = buildPingData(ping);

                // retry(3) resubscribes the whole chain, so an error response or network failure
                // sends the same ping up to three more times, printing each error first; after the
                // fourth failure PingObserver.onError gets it and the ping stays stored.
                getApi()
                        .ping(pingData)
                        .subscribeOn(getSubscriptionScheduler())
                        .observeOn(getObserverScheduler())
                        .flatMap(response -> {
                            // A 400 is passed on rather than retried so that PingObserver can
                            // delete the rejected ping.
                            if (response.isSuccessful() || response.code() == 400) {
                                return Observable.just(response);
                            }

                            // A 401 emits nothing; the ping stays stored and is resent once the
                            // key is cleared and a new one registered.
                            if (response.code() == 401) {
                                // Try to refetch the sdid, which should trigger a resend of the cached data
                                if (getKeyProvider().hasKey()) {
                                    onSdidInvalid();
                                }

                                return Observable.empty();
                            }

                            // A 503 completes without emitting, leaving the ping stored for the
                            // next pass instead of spending retries.
                            if (response.code() == 503) {
                                return Observable.empty();
                            }

                            // Any other failure is retried, then logged
                            return Observable.error(new HttpException(response));
                        })
                        .doOnError(Throwable::printStackTrace)
                        .retry(3)
                        .subscribe(new PingObserver(ping.getId(), getPingProvider()));
            }
        }
        else {
            // A fresh payload is built for each registration. On success the key is persisted
            // through the key provider; a failed registration is only printed, so pings wait for
            // the next call.
            getApi()
                    .register(generateRegisterPayload())
                    .subscribeOn(getSubscriptionScheduler())
                    .observeOn(getObserverScheduler())
                    .subscribe(sdid -> {
                        // Now that we've got the register data, send the cached pings.
                        getKeyProvider().setKey(sdid);
                        // Runs again with the key now set, so this time the stored pings are
                        // posted.
                        sendCachedPings();
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Records a DeviceRegistered analytics event with no other properties.
     */
    private void fireRegisterEvent() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("DeviceRegistered")
                .build());
    }

    /**
     * Clearing the key sends the next pass into the register branch, whose success posts all
     * stored pings again.
     */
    private void onSdidInvalid() {
        // clear out the current data, since it is probably invalid now.
        getKeyProvider().setKey(null);
        sendCachedPings();
    }
}
