/*
 * Sends account-setup funnel events to DefaultMetrics. Each event is tagged with the flow's
 * setup_method and, when one is given, a service_provider. Every public method goes through track,
 * which drops the event when the flow is null or IGNORE, so callers can pass whatever flow they
 * have without checking it.
 */
package com.sydato.android.registration;

import androidx.annotation.Nullable;

import com.sydato.analytics.DefaultMetrics;
import com.sydato.analytics.TrackerEventBuilder;

/**
 * The account setup funnel's events: a flow started, credentials submitted, terms accepted, the user signed in
 * or the account created. The IGNORE flow tracks nothing.
 */
public class SignUpMetrics {

    /**
     * Each value carries the setup_method string sent with its events. IGNORE has none, and track
     * filters it out before that string would be used.
     */
    public enum SignUpFlow {
        EMAIL("email"),
        EXISTING_ACCOUNT("existing_account"),
        SOCIAL_MEDIA("social_media"),
        INVITE("invite"),
        IGNORE(null);

        private final String setupMethod;

        SignUpFlow(String setupMethod) {
            this.setupMethod = setupMethod;
        }
    }

    private final DefaultMetrics metrics;

    public SignUpMetrics(DefaultMetrics metrics) {
        this.metrics = metrics;
    }

    /**
     * For example, onFlowInitiated(EMAIL, p) sends AccountSetupFlowInitiated with setup_method
     * email and service_provider p. With a null provider, the service_provider property is left
     * out.
     */
    private void track(String event, SignUpFlow flow, @Nullable String provider) {
        if (flow == null || flow == SignUpFlow.IGNORE) {
            return;
        }

        TrackerEventBuilder builder = new TrackerEventBuilder()
                .setEvent(event)
                .addProperty("setup_method", flow.setupMethod);
        if (provider != null) {
            builder.addProperty("service_provider", provider);
        }
        metrics.trackEvent(builder.build());
    }

    /**
     * Without a provider, the event carries only setup_method.
     */
    public void onFlowInitiated(SignUpFlow flow) {
        track("AccountSetupFlowInitiated", flow, null);
    }

    public void onFlowInitiated(SignUpFlow flow, String provider) {
        track("AccountSetupFlowInitiated", flow, provider);
    }

    public void onCredentialsSubmitted(SignUpFlow flow) {
        track("AccountSetupCredentialsSubmitted", flow, null);
    }

    public void onCredentialsSubmitted(SignUpFlow flow, String provider) {
        track("AccountSetupCredentialsSubmitted", flow, provider);
    }

    public void onTermsAccepted(SignUpFlow flow) {
        track("AccountSetupTermsAccepted", flow, null);
    }

    public void onUserLoggedIn(SignUpFlow flow) {
        track("AccountSetupUserLoggedIn", flow, null);
    }

    public void onAccountCreated(SignUpFlow flow) {
        track("AccountSetupAccountCreated", flow, null);
    }
}
