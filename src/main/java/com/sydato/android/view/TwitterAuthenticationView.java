/*
 * Web view for an OAuth login flow that watches every page start for the callback address. When
 * the scheme and host of a started page match REDIRECT_URL, it reads the oauth_verifier query
 * parameter, hands it to the listener if one is set, and stops loading so the callback page is not
 * shown; any other page gets the default handling. Each constructor calls init() after the
 * superclass constructor.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TwitterAuthenticationView extends BaseAuthenticationWebView{
    /**
     * Callback URL for when the twitter auth is complete.
     */
    public static final String REDIRECT_URL = "https://redirect.example";


    /**
     * Field initializers run after the superclass constructor but before init(), so client is set
     * by the time init() runs.
     */
    protected final WebViewClient client = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            Uri uri = Uri.parse(url);
            if ((uri.getScheme() + "://" + uri.getHost()).equals(REDIRECT_URL)) {
                final String oauthVerifier = uri.getQueryParameter("oauth_verifier");
                if (listener != null) {
                    listener.onVerifierReceived(oauthVerifier);
                }
                view.stopLoading();
            } else {
                super.onPageStarted(view, url, bitmap);
            }
        }
    };


    public TwitterAuthenticationView(Context context) {
        super(context);
        init();
    }

    public TwitterAuthenticationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwitterAuthenticationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return client;
    }
}
