/*
 * Offline fallback fetcher: it parses a bundled JSON list of feed items once at construction and
 * returns those same items for every key.
 */
package com.sydato.android.home.feed;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.repository.Fetcher;
import com.sydato.rest.rest.RetrofitProvider;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class HomeFeedNoNetworkFetcher implements Fetcher<HomeKey, HomeFeedItem> {

    /**
     * Parsed once and shared by every get call.
     */
    private List<HomeFeedItem> items;

    public HomeFeedNoNetworkFetcher(Context context) {
        try {
            // Reads the asset on the constructing thread, and Gson parses it with the polymorphic
            // HomeFeedItem type through the app's shared Gson instance.
            InputStream inputStream = context.getAssets().open("home_feed_no_connection.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            items = RetrofitProvider.getGson().fromJson(reader, new TypeToken<List<HomeFeedItem>>() {
            }.getType());
        } catch (IOException e) {
            // A missing or unreadable asset makes construction fail with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Observable<HomeFeedItem> get(HomeKey key) {
        // The key is ignored, so any space or location gets the same bundled items.
        return Observable.fromIterable(items);
    }
}
