/*
 * Holds the process-wide home feed repository, built lazily on first use. It combines a network
 * fetcher, a fallback that reads a bundled asset, and a permanent in-memory cache. Work runs on
 * the io scheduler and results arrive on the Android main thread.
 */
package com.sydato.android.home.feed;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.repository.InMemoryCache;
import com.sydato.repository.MemoryPolicy;
import com.sydato.repository.Repository;
import com.sydato.rest.rest.RetrofitProvider;

import io.reactivex.schedulers.Schedulers;

public class HomeFeedManager {

    /**
     * Static, so all adapters share one cache; it is created by the first getRepository call and
     * kept for the life of the process.
     */
    private static Repository<HomeKey, HomeFeedItem> repository;

    private final Context context;
    private final String APP_UID;
    private final HomeFeedApi api;

    public HomeFeedManager(Context context) {
        this.context = context;
        this.APP_UID = context.getResources().getString(R.string.app_uid);
        this.api = RetrofitProvider.newBuilderApi(HomeFeedApi.class);
    }

    public static Repository<HomeKey, HomeFeedItem> getRepository(Context context) {
        // Only the first caller's context is used, to build the no-network fetcher; later contexts
        // are ignored.
        if (null == repository) {
            // If the asset cannot be read, the no-network fetcher's constructor throws here,
            // getRepository fails, and the field stays null for a retry.
            repository = new Repository.Builder<HomeKey, HomeFeedItem>()
                    .networkFetcher(new HomeFeedFetcher(RetrofitProvider.newBuilderApi(HomeFeedApi.class)))
                    .noNetworkFetcher(new HomeFeedNoNetworkFetcher(context))
                    .persistWith(new InMemoryCache<HomeKey, HomeFeedItem>())
                    .cachePolicy(new MemoryPolicy.Permanent())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .executeOn(Schedulers.io())
                    .cacheOn(Schedulers.io())
                    .exceptionHandler(throwable -> {
                        // Login state flags are recorded before the exception, so they go along
                        // with the logged report.
                        CrashLogger.setBool("USER_LOGGED_IN", GlobalsUtil.CURRENT_USER != null);
                        CrashLogger.setBool("USER_HAS_TOKEN", BaseSessionState.getInstance().hasData());
                        CrashLogger.logException(throwable);
                    })
                    .build();
        }

        return repository;
    }
}
