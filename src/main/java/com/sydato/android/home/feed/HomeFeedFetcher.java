/*
 * Network fetcher for the home repository: it chooses the feed endpoint by whether the key has a
 * full location, then flattens the returned list into one emission per non-null item.
 */
package com.sydato.android.home.feed;

import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.repository.Fetcher;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.Iterator;
import java.util.List;

public class HomeFeedFetcher implements Fetcher<HomeKey, HomeFeedItem> {

    /**
     * Set once in the constructor.
     */
    private HomeFeedApi api;

    public HomeFeedFetcher(HomeFeedApi api) {
        this.api = api;
    }

    @Override
    public Observable<HomeFeedItem> get(HomeKey key) {
        Observable<List<HomeFeedItem>> observable;

        // The location is sent only when both coordinates are present; a key with just a latitude
        // gets the feed without location.
        if (key.getLatitude() == null || key.getLongitude() == null) {
            observable = api.getFeedRx(key.getSpaceUid());
        } else {
            observable = api.getFeedRx(key.getSpaceUid(), key.getLatitude(), key.getLongitude());
        }

        return observable.flatMap(new io.reactivex.functions.Function<List<HomeFeedItem>, ObservableSource<HomeFeedItem>>() {
            @Override
            public ObservableSource<HomeFeedItem> apply(List<HomeFeedItem> homeFeedItems) throws Exception {
                // A null list ends with no items rather than an error.
                if (null == homeFeedItems) {
                    return Observable.empty();
                }

                // Remove nulls.
                Iterator<HomeFeedItem> iterator = homeFeedItems.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == null) {
                        iterator.remove();
                    }
                }

                // Emits the remaining items in server order.
                return Observable.fromIterable(homeFeedItems);
            }
        });
    }
}
