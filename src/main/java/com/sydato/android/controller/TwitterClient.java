package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sydato.android.app.activity.TwitterLoginActivity;
import com.sydato.android.messaging.event.TwitterLoggedIn;
import com.sydato.android.messaging.event.TwitterLoggedOut;
import com.sydato.android.view.TwitterAuthenticationView;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * The user's own Twitter account: OAuth sign-in through {@link TwitterLoginActivity}, its access token kept
 * in the preferences. The consumer key and the API's addresses come from twitter4j's configuration.
 */
public class TwitterClient {

    private static final String PREFERENCES = "TWITTER_CLIENT";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECRET = "secret";

    private static Twitter twitter;
    private static Twitter authenticating;
    private static RequestToken requestToken;

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized boolean isSignedIn(Context context) {
        if (twitter == null) {
            SharedPreferences preferences = getPreferences(context);
            String token = preferences.getString(KEY_TOKEN, null);
            String secret = preferences.getString(KEY_SECRET, null);
            if (token != null && secret != null) {
                twitter = new TwitterFactory().getInstance(new AccessToken(token, secret));
            }
        }
        return twitter != null;
    }

    public static Twitter getTwitter() {
        return twitter;
    }

    public static void login(Context context) {
        Intent intent = new Intent(context, TwitterLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts a sign-in: returns the page where the user allows the app, which redirects to
     * {@link TwitterAuthenticationView#REDIRECT_URL} with the verifier.
     */
    public static synchronized String getAuthenticationUrl() throws TwitterException {
        authenticating = new TwitterFactory().getInstance();
        requestToken = authenticating.getOAuthRequestToken(TwitterAuthenticationView.REDIRECT_URL);
        return requestToken.getAuthenticationURL();
    }

    public static synchronized void signIn(Context context, String verifier) throws TwitterException {
        AccessToken accessToken = authenticating.getOAuthAccessToken(requestToken, verifier);
        getPreferences(context).edit()
                .putString(KEY_TOKEN, accessToken.getToken())
                .putString(KEY_SECRET, accessToken.getTokenSecret())
                .apply();
        twitter = authenticating;
        authenticating = null;
        requestToken = null;
        new TwitterLoggedIn().post();
    }

    public static synchronized void logout(Context context) {
        getPreferences(context).edit().clear().apply();
        twitter = null;
        new TwitterLoggedOut().post();
    }
}
