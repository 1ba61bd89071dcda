/*
 * Shows one server page in a WebView on behalf of the signed-in session. The static start and
 * makeIntent helpers put the URL and toolbar title into the intent's extras. Subclasses pass their
 * own class to makeIntent, so this same onCreate serves them. onCreate reads those extras back and
 * exposes the session to the page's scripts. It keeps links on the starting page's host inside the
 * WebView, hands every other link to an outside app, and loads the URL with the session data as
 * its Authorization header.
 */
package com.sydato.android.privacy;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.BaseSessionState;

import java.util.Collections;

/**
 * A page of the server that acts for the signed-in user (privacy centre, right to erasure, a guide's privacy
 * consent): loaded with the session's JWT, which the page's scripts can also read (GDPRAuthInterface).
 */
public class AuthenticatedWebViewActivity extends ObservableActivity {

    /**
     * These extra keys are read back in onCreate. They are protected so subclasses that build
     * their intents through makeIntent use the same keys.
     */
    protected static final String KEY_URL = "url";
    protected static final String KEY_TITLE = "title";

    public static void start(Context context, String url, String title) {
        context.startActivity(makeIntent(context, AuthenticatedWebViewActivity.class, url, title));
    }

    /**
     * The activity class is a parameter so that a subclass's start method opens that subclass,
     * which then inherits this onCreate.
     */
    protected static Intent makeIntent(Context context, Class<? extends AuthenticatedWebViewActivity> activity,
                                       String url, String title) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticated_web_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(KEY_TITLE));
        toolbar.setNavigationOnClickListener(v -> finish());

        // The same session object backs both the script interface and the header sent with the
        // page load below.
        BaseSessionState sessionState = BaseSessionState.getInstance();
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Scripts in the loaded page reach the session through the object named GuidebookAuth,
        // which only works because JavaScript is enabled on the line above.
        webView.addJavascriptInterface(new GDPRAuthInterface(sessionState), "GuidebookAuth");
        // The starting URL's host is taken once, before any navigation. When it is null the check
        // below never matches, so every link opens outside the WebView.
        String pageHost = Uri.parse(getIntent().getStringExtra(KEY_URL)).getHost();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                Uri targetUri = Uri.parse(target);
                // Returning false lets the WebView load the link itself. The comparison ignores
                // case, so a host that differs only in letter case still stays in the page.
                if (pageHost != null && pageHost.equalsIgnoreCase(targetUri.getHost())) {
                    return false;
                }
                // Links to other hosts go to whatever app handles ACTION_VIEW for that URI. If no
                // app can, the link is dropped without telling the user.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, targetUri));
                } catch (ActivityNotFoundException ignored) {
                    // no app can open this link
                }
                // This returns true whether or not an outside app opened the link, so the WebView
                // does not load that link itself.
                return true;
            }
        });
        // The session data goes in unchanged as the value of the Authorization header for this
        // load.
        webView.loadUrl(getIntent().getStringExtra(KEY_URL),
                Collections.singletonMap("Authorization", sessionState.getData()));
    }
}
