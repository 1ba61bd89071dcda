/*
 * Holds the third-party sign-in buttons found in its layout and wraps each one in a
 * BaseProviderView that reports to a LoginProviderViewListener. Providers are created lazily,
 * either by the activity's post-create callback or by the first setListener call, whichever comes
 * first. Depending on the AccountUtil client type, at most one of NonGatedSsoProvider or
 * ThirdPartyProvider is added. The constructor registers an activity observer on the
 * ObservableActivity context, which is unregistered on detach; on destroy, that observer marks the
 * web-view activity wrapper as destroyed.
 */
package com.sydato.android.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.auth.NonGatedSsoProvider;
import com.sydato.android.auth.ThirdPartyProvider;
import com.sydato.android.controller.WebViewBasedProvider;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.BaseProviderView;
import com.sydato.android.view.Provider;
import com.sydato.module_common.ActivityDelegate;

import java.util.ArrayList;
import java.util.List;

public class ProviderContainerView extends LinearLayout {
    private com.sydato.module_common.activity.ObservableActivity activity;
    /**
     * Kept in step with providers: addProvider appends to both lists together.
     */
    private final List<BaseProviderView> providerViews = new ArrayList<>();

    private WebViewBasedProvider.ActivityWrapper wrapper;
    private final List<Provider> providers = new ArrayList<>();

    @SuppressWarnings("UnusedParameters")
    private ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroy() {
            // Marks the ActivityWrapper created in initProviders as destroyed when the activity is
            // destroyed.
            wrapper.setDestroyed(true);
            super.onDestroy();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            initProviders();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }
    };
    private NonGatedSsoProvider nonGatedSsoProvider;
    private ThirdPartyProvider thirdPartyProvider;

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        // The host must be an ObservableActivity, or this cast throws.
        this.activity = (com.sydato.module_common.activity.ObservableActivity) context;
        this.activity.activityObservable.register(activityObserver);
    }

    /**
     * A provider is added only if the layout contains a view with its button id; otherwise it is
     * skipped without any error.
     */
    private void addProvider(Provider provider) {
        View button = findViewById(provider.getButtonId());
        if (button != null) {
            BaseProviderView providerView = new BaseProviderView(provider, button);
            providerViews.add(providerView);
            providers.add(provider);
        }
    }

    /**
     * Builds the providers while providerViews is empty and returns true when that pass ran. If no
     * matching button was found, the list stays empty, and the next call builds the providers
     * again.
     */
    private boolean initProviders() {
        if (isInEditMode()) {
            return false;
        }

        boolean modified = false;

        if (providerViews.isEmpty()) {
            wrapper = new WebViewBasedProvider.ActivityWrapper(activity);
            nonGatedSsoProvider = new NonGatedSsoProvider(activity);
            thirdPartyProvider = new ThirdPartyProvider(activity);

            // Both providers are constructed, but at most one is added, with the non-gated SSO
            // client checked first.
            if (AccountUtil.isNonGatedSSOClient()) {
                addProvider(nonGatedSsoProvider);
            } else if (AccountUtil.isCustomAuthClient()) {
                addProvider(thirdPartyProvider);
            }
            modified = true;
        }

        return modified;
    }

    /**
     * Returns the live list, which stays empty until initProviders has run.
     */
    public List<Provider> getProviders() {
        return providers;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    public void setListener(LoginProviderViewListener listener) {
        // Initializing first lets a listener set before onPostCreate still find provider views to
        // attach to.
        initProviders();
        for (BaseProviderView providerView : providerViews) {
            providerView.setListener(listener);
        }
    }
}
