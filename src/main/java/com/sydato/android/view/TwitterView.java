/*
 * Contract for a view that shows tweets given a data URL string.
 */
package com.sydato.android.view;

public interface TwitterView {

    void showTweets(String twitterDataUrl);
}
