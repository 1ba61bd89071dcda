package com.sydato.android.home.feed;

import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.repository.Fetcher;

import f.b.o;
import f.b.s;

import java.util.Iterator;
import java.util.List;

public class HomeFeedFetcher implements Fetcher<HomeKey, HomeFeedItem> {

    private HomeFeedApi api;

    public HomeFeedFetcher(HomeFeedApi api) {
        this.api = api;
    }

    @Override
    public o<HomeFeedItem> get(HomeKey key) {
        o<List<HomeFeedItem>> observable;

        if (key.getLatitude() == null || key.getLongitude() == null) {
            observable = api.getFeedRx(key.getSpaceUid());
        } else {
            observable = api.getFeedRx(key.getSpaceUid(), key.getLatitude(), key.getLongitude());
        }

        return observable.flatMap(new f.b.b0.o<List<HomeFeedItem>, s<HomeFeedItem>>() {
            @Override
            public s<HomeFeedItem> apply(List<HomeFeedItem> homeFeedItems) throws Exception {
                if (null == homeFeedItems) {
                    return o.empty();
                }

                // Remove nulls.
                Iterator<HomeFeedItem> iterator = homeFeedItems.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == null) {
                        iterator.remove();
                    }
                }

                return o.fromIterable(homeFeedItems);
            }
        });
    }
}
