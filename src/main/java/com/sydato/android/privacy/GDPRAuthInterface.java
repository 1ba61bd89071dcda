/*
 * Exposes to WebView JavaScript, through getJwt, the string returned by the session state's
 * getData.
 */
package com.sydato.android.privacy;

import android.webkit.JavascriptInterface;

import com.sydato.persistence.BaseSessionState;

public class GDPRAuthInterface {

    private BaseSessionState sessionState;

    public GDPRAuthInterface(BaseSessionState sessionState) {
        this.sessionState = sessionState;
    }

    @JavascriptInterface
    public String getJwt() {
        return sessionState.getData();
    }
}
