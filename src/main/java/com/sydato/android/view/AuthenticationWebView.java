/*
 * Watches page loads for the redirect URL that subclasses supply. When the redirect's state
 * parameter matches the expected state, it stops loading and hands the code parameter to the
 * listener as the verifier. A load error goes to the listener, and the hosting fragment, if one
 * was given, is removed.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * Authentication web view that catches the redirect carrying the verifier code.
 */
public abstract class AuthenticationWebView extends BaseAuthenticationWebView {

    /**
     * Assigned only after the superclass constructor returns, so init() must run after
     * construction for this client to be installed.
     */
    protected final WebViewClient client = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Uri uri = Uri.parse(url);
            // Prefix match. Example: a redirect with query code=abc and state=xyz, with getState()
            // returning "xyz", stops loading and passes "abc"; a different or missing state lets
            // the load continue and notifies nobody.
            if (url.startsWith(getRedirectUrl())) {

                String verifier = uri.getQueryParameter("code");
                String state = uri.getQueryParameter("state");

                if (getState().equals(state)) {
                    view.stopLoading();
                    if (listener != null) {
                        listener.onVerifierReceived(verifier);
                    }
                }

            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            listener.onError(description);
            finish();
        }

    };

    /**
     * Used only by finish(); while null, finish() does nothing.
     */
    private Fragment fragment;

    public AuthenticationWebView(Context context) {
        super(context);
    }

    public AuthenticationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthenticationWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Removes the hosting fragment, if it is still attached to an activity.
     */
    private void finish() {
        if (fragment != null && fragment.getActivity() != null) {
            fragment.getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public abstract String getRedirectUrl();

    protected abstract String getState();

    @Override
    public WebViewClient getWebViewClient() {
        return client;
    }

    public abstract void setState(String state);

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

}
