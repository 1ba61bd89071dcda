package com.sydato.android.billing;

import android.content.Context;

import com.sydato.persistence.BillingPing;
import com.sydato.rest.rest.RetrofitProvider;

import f.b.g0.a;
import f.b.v;

public class BillingManager extends AbstractBillingManager {

    private final BillingApi api;
    private final BillingUserProvider userProvider;
    private final BillingKeyProvider keyProvider;
    private final BillingTimestampProvider timestampProvider;
    private final PingProvider pingProvider;
    private final v subscriptionScheduler;
    private final v observerScheduler;

    public BillingManager(Context context) {
        super(context);

        pingProvider = new DaoPingProvider(context);
        keyProvider = BillingSessionState.getInstance(context);
        api = RetrofitProvider.newBuilderApi(BillingApi.class);
        userProvider = new GlobalsUtilUserProvider();
        timestampProvider = new TrueTimeTimestampProvider();
        subscriptionScheduler = a.b();
        observerScheduler = f.b.z.b.a.a();
    }

    @Override
    protected PingData buildPingData(final BillingPing ping) {
        return PingDataFactory.build(context, ping);
    }

    @Override
    protected RegisterPayload generateRegisterPayload() {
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
    public v getObserverScheduler() {
        return observerScheduler;
    }

    @Override
    public PingProvider getPingProvider() {
        return pingProvider;
    }

    @Override
    public v getSubscriptionScheduler() {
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
