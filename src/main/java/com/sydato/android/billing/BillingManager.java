/*
 * Concrete billing manager wired to production collaborators: a database-backed ping store, the
 * shared preferences-backed key state, a Retrofit API, a lookup of the global user and a TrueTime
 * clock. Network calls subscribe on the RxJava io scheduler and results are observed on the
 * Android main thread, so key updates and the follow-up sendCachedPings calls run there.
 */
package com.sydato.android.billing;

import android.content.Context;

import com.sydato.persistence.BillingPing;
import com.sydato.rest.rest.RetrofitProvider;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Scheduler;

public class BillingManager extends AbstractBillingManager {

    private final BillingApi api;
    private final BillingUserProvider userProvider;
    private final BillingKeyProvider keyProvider;
    private final BillingTimestampProvider timestampProvider;
    private final PingProvider pingProvider;
    private final Scheduler subscriptionScheduler;
    private final Scheduler observerScheduler;

    public BillingManager(Context context) {
        super(context);

        pingProvider = new DaoPingProvider(context);
        // The key provider is the process-wide singleton, so every BillingManager shares one
        // stored key.
        keyProvider = BillingSessionState.getInstance(context);
        api = RetrofitProvider.newBuilderApi(BillingApi.class);
        userProvider = new GlobalsUtilUserProvider();
        timestampProvider = new TrueTimeTimestampProvider();
        subscriptionScheduler = Schedulers.io();
        observerScheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }

    @Override
    protected PingData buildPingData(final BillingPing ping) {
        return PingDataFactory.build(context, ping);
    }

    @Override
    protected RegisterPayload generateRegisterPayload() {
        // The register payload is stamped with the current time, whereas ping payloads carry the
        // time stored when the session started.
        return RegisterPayloadFactory.create(context, getTimestampProvider().getTime());
    }

    @Override
    public BillingApi getApi() {
        return api;
    }

    @Override
    public BillingKeyProvider getKeyProvider() {
        return keyProvider;
    }

    @Override
    public Scheduler getObserverScheduler() {
        return observerScheduler;
    }

    @Override
    public PingProvider getPingProvider() {
        return pingProvider;
    }

    @Override
    public Scheduler getSubscriptionScheduler() {
        return subscriptionScheduler;
    }

    @Override
    protected BillingTimestampProvider getTimestampProvider() {
        return timestampProvider;
    }

    @Override
    public BillingUserProvider getUserProvider() {
        return userProvider;
    }
}
