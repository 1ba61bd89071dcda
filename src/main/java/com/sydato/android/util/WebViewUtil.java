/*
 * Adds the signed-in session's data as an Authorization header, but only when a URL's host is the
 * API host from Settings, and then loads the URL with the headers.
 */
package com.sydato.android.util;

import android.net.Uri;
import android.webkit.WebView;

import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads pages in web views, signed with the user's JWT when they are served by the API host.
 */
public class WebViewUtil {

    public static boolean shouldIncludeJwt(String url) {
        String host = Uri.parse(url).getHost();
        String apiHost = Uri.parse(Settings.getAPIHost(BaseGuidebookApplication.INSTANCE)).getHost();
        // Only hosts are compared, ignoring case, so scheme and port do not matter. A URL with no
        // host, such as a relative path, never gets the header.
        return host != null && host.equalsIgnoreCase(apiHost);
    }

    public static void loadWithJwt(WebView webView, String url) {
        // A new mutable map is passed because the other overload writes into the headers it
        // receives.
        loadWithJwt(webView, url, new HashMap<String, String>());
    }

    public static void loadWithJwt(WebView webView, String url, Map<String, String> headers) {
        BaseSessionState sessionState = BaseSessionState.getInstance();
        if (shouldIncludeJwt(url) && sessionState != null && sessionState.isUserLoggedIn()) {
            // This writes into the caller's own map, so the caller sees the Authorization entry
            // afterwards.
            headers.put("Authorization", sessionState.getData());
        }
        webView.loadUrl(url, headers);
    }
}
