/*
 * Opens web addresses in the in-app web view. Validation only checks that java.net.URL accepts the
 * string, and that same string is passed on as the url extra.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.util.router.UriLauncher;

import java.net.MalformedURLException;
import java.net.URL;

public class HttpUriLauncher extends UriLauncher<String> {
    protected HttpUriLauncher(String uri) {
        super(uri);
    }

    @Override
    protected void validateInternal(String uriString, Context context) {
        try {
            // Constructed only for its exception; for example, a string with no protocol or an
            // unknown protocol fails here.
            new URL(uriString);
        } catch (MalformedURLException e) {
            throw new ValidationException("Invalid url");
        }
    }

    @Override
    protected Intent getLaunchIntent(String url, Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected String parseLaunchObject(String url, Context context) {
        return url;
    }
}
