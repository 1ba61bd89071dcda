/*
 * Base for sign-in providers that authenticate through a web page shown in a SignInFragment.
 * getCredentials(listener) stores the listener and queues Authenticate, which asks the subclass
 * for the authentication URL and, unless the activity wrapper is marked destroyed, stores it and
 * calls showDialog. The fragment then reports a verifier, a cancel or an error. A non-empty
 * verifier queues GetCredentials, which has the subclass exchange it for Credentials and passes
 * them, or the error message, to the listener. Both tasks and all callbacks share the listener
 * field set by getCredentials.
 */
package com.sydato.android.controller;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.app.fragment.SignInFragment;
import com.sydato.android.model.Credentials;
import com.sydato.android.network.Task;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

import org.scribe.exceptions.OAuthException;

import twitter4j.TwitterException;

public abstract class WebViewBasedProvider implements Provider, SignInFragment.Listener {
    private ProviderListener listener;
    protected final ActivityWrapper wrapper;
    protected SignInFragment fragment;
    /**
     * Set by Authenticate when the URL arrives, so it is available when showDialog is called;
     * cleared when GetCredentials starts.
     */
    protected String authenticationUrl;

    protected WebViewBasedProvider(final ActivityWrapper wrapper) {
        super();
        this.wrapper = wrapper;
    }

    protected abstract String getAuthenticationUrl() throws OAuthException, TwitterException;

    protected abstract Credentials getCredentials(final String verifier) throws RuntimeException, TwitterException;

    protected abstract void showDialog();

    @Override
    public void getCredentials(final ProviderListener listener) {
        this.listener = listener;
        new Authenticate().queue();
    }

    @Override
    public void onCancel() {
        listener.onCancelled();
    }

    @Override
    public void onError(final String message) {
        listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, message);
    }

    @Override
    public void onVerifierReceived(final String verifier) {
        SignInFragment.remove(wrapper.getFragmentManager(), fragment.getFragmentTag());

        // A null or empty verifier counts as a cancel, not an error.
        if (!TextUtils.isEmpty(verifier)) {
            new GetCredentials(verifier).queue();
        } else {
            ProviderListener listener = this.listener;

            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

    /**
     * Holds the activity's support FragmentManager and a destroyed flag that the owner sets;
     * Authenticate checks the flag before showing anything.
     */
    public static class ActivityWrapper {
        private final FragmentManager fragmentManager;
        private boolean isDestroyed = false;

        public ActivityWrapper(final FragmentActivity activity) {
            this.fragmentManager = activity.getSupportFragmentManager();
        }

        public FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        public boolean isDestroyed() {
            return isDestroyed;
        }

        public void setDestroyed(final boolean destroyed) {
            isDestroyed = destroyed;
        }
    }

    protected class Authenticate extends Task<String> {
        /**
         * Checked exceptions from getAuthenticationUrl are wrapped here so that onPostExecute can
         * report their message.
         */
        private RuntimeException e;

        @Override
        protected void onPostExecute() {
            // For a destroyed activity both the URL and any error are dropped and the listener is
            // not called.
            if (wrapper.isDestroyed()) {
                return;

            } else {
                if (hasResult()) {
                    authenticationUrl = getResult();
                    showDialog();

                } else if (e != null) {
                    listener.onError(ErrorResponse.TYPE.NETWORK_ERROR, e.getMessage());
                }
            }
        }

        @Override
        protected String execute() throws Cancelled {
            try {
                return getAuthenticationUrl();
            } catch (OAuthException e) {
                this.e = new RuntimeException(e);
            } catch (TwitterException e) {
                this.e = new RuntimeException(e);
            }

            return null;
        }
    }

    protected class GetCredentials extends Task<Credentials> {
        private final String verifier;
        private RuntimeException e;

        protected GetCredentials(final String verifier) {
            this.verifier = verifier;
        }

        @Override
        protected void onPostExecute() {
            if (hasResult()) {
                listener.onCredentialsReceived(WebViewBasedProvider.this, getResult());

            } else {
                // Errors here are reported with a null type, unlike the NETWORK_ERROR type used by
                // Authenticate.
                listener.onError(null, e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            // Clearing the URL here means the next sign-in must fetch a fresh one through
            // Authenticate.
            authenticationUrl = null;
        }

        @Override
        protected Credentials execute() throws Cancelled {
            try {
                return getCredentials(verifier);

            } catch (RuntimeException e) {
                // Runtime exceptions from the subclass are kept as they are; only TwitterException
                // is wrapped.
                this.e = e;

            } catch (TwitterException e) {
                this.e = new RuntimeException(e);
            }

            return null;
        }
    }
}
