package com.sydato.android.controller;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter with the app's own (application-only) authentication, for reading tweets without a signed-in user.
 * The consumer key and the API's addresses come from twitter4j's configuration.
 */
public class AppTwitterClient {

    private static Twitter twitter;

    public static synchronized void authenticate() throws TwitterException {
        if (twitter == null) {
            // The client is kept only after its token is fetched, so getTwitter never returns a
            // client without one.
            Twitter appTwitter = new TwitterFactory(new ConfigurationBuilder()
                    .setApplicationOnlyAuthEnabled(true)
                    .build()).getInstance();
            // If this throws, the field stays null and the next call tries again.
            appTwitter.getOAuth2Token();
            twitter = appTwitter;
        }
    }

    public static Twitter getTwitter() {
        // Null until authenticate() has succeeded.
        return twitter;
    }
}
