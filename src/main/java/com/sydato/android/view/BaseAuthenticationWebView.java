/*
 * Base WebView for sign-in flows that holds the result listener and, in init(), installs the
 * subclass's client and enables JavaScript. The constructors don't call init(), so callers must
 * call it once the subclass is fully built.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class BaseAuthenticationWebView extends WebView {

    /**
     * Set through setListener and read by subclasses when reporting a verifier or an error.
     */
    protected Listener listener;

    public BaseAuthenticationWebView(Context context) {
        super(context);
    }

    public BaseAuthenticationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAuthenticationWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Enables JavaScript for the authentication pages.
     */
    private void initSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
    }

    protected void init() {
        setWebViewClient(getWebViewClient());
        initSettings(getSettings());
    }

    /**
     * Receives either an error message or the verifier code.
     */
    public interface Listener {
        void onError(String failureMessage);

        void onVerifierReceived(String verifier);
    }

    @Override
    public abstract WebViewClient getWebViewClient();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
