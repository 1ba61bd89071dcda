/*
 * Shows the current user's activity feed events in a list, going to the network at most once per
 * update interval and reading a local per-user cache the rest of the time. refresh() shows the
 * loading overlay and then takes one of two paths. It either reads the cache on a background task,
 * or it enqueues an API call whose callback writes the response into the cache, stamps the check
 * time, fills the adapter and posts EventNotificationUpdate. Any failure on the network path falls
 * back to the cache read. onFinishInflate wires the list, creates the cache only when a current
 * user exists, and runs the first refresh.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feature.user.profile.misc.EventNotificationUpdate;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.models.ThemeColor;
import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileAlertsView extends FrameLayout implements AppThemeThemeable {

    /* Time gap in milliseconds between updates */
    protected static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    private View loadingOverlay;
    private UserProfileAlertsAdapter adapter;
    private RecyclerView alertsList;

    private FeedApi api;

    /**
     * Null when no current user existed at inflation; every use checks for null first.
     */
    private ActivityFeedEventCache cache;
    /**
     * Holds the latest cache-read task so that loadFromCache can cancel it before starting
     * another.
     */
    private AsyncTask<Void, Void, List<ActivityFeedEvent>> asyncTaskCacheLoad;

    private Callback<GetFeedActivityListResponse> callback = new Callback<GetFeedActivityListResponse>() {
        @Override
        public void onFailure(Call<GetFeedActivityListResponse> call, Throwable t) {
            // On network failure the list still shows whatever is cached, and the cache task hides
            // the overlay once its read completes.
            loadFromCache();
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(Call<GetFeedActivityListResponse> call,
                Response<GetFeedActivityListResponse> response) {

            // True for HTTP 2xx codes; other codes fall through to the else branch below.
            if (response.isSuccessful()) {

                /*
                 * If we have a response, let's try to update the cache, and then the ui
                 * with the most recent list of activity feed events. If we fail, default
                 * to the cache data.
                 */
                if (response.body() != null
                        && cache != null
                        && cache.updateCache(response.body().getActivityFeedEvents())) {
                    // The time is stamped only after a successful cache update, so any refresh()
                    // within the next interval reads the cache instead of calling the API.
                    cache.updateLastTimeChecked();
                    // The adapter gets the list read back from the cache, not the raw response
                    // list.
                    adapter.setAllItems(cache.getActivityFeedEvents());

                    // Notify the ui that something has changed
                    EventBus.getDefault().post(new EventNotificationUpdate());

                } else {
                    // Reached on a null body, a missing cache, or updateCache returning false.
                    loadFromCache();
                }

                toggleLoadingOverlay(false);
            } else {
                loadFromCache();
                Toast.makeText(getContext(), response.message(), Toast.LENGTH_SHORT).show();
            }

        }
    };

    public UserProfileAlertsView(Context context) {
        super(context);
    }

    public UserProfileAlertsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void cancelAsyncTaskCacheLoad() {
        if (asyncTaskCacheLoad != null) {
            // A cancelled AsyncTask skips onPostExecute, so a stale read cannot overwrite items
            // set by a newer one.
            asyncTaskCacheLoad.cancel(true);
        }
    }

    private void loadFromCache() {
        cancelAsyncTaskCacheLoad();

        asyncTaskCacheLoad= new AsyncTask<Void, Void, List<ActivityFeedEvent>>() {

            // Runs off the main thread; with no cache it returns null, and that null goes straight
            // to the adapter.
            @Override protected List<ActivityFeedEvent> doInBackground(Void... params) {
                if (cache != null) {
                    return cache.getActivityFeedEvents();
                }
                return null;
            }

            @Override protected void onPostExecute(List<ActivityFeedEvent> result) {
                adapter.setAllItems(result);
                toggleLoadingOverlay(false);
            }
        };

        asyncTaskCacheLoad.execute();
    }

    private void toggleLoadingOverlay(boolean isVisible) {
        if (loadingOverlay != null) {
            loadingOverlay.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingOverlay = findViewById(R.id.loadingOverlayUserProfileAlertsView);
        adapter = new UserProfileAlertsAdapter();
        alertsList = (RecyclerView) findViewById(R.id.userProfileAlertsList);
        alertsList.setHasFixedSize(false);
        alertsList.setAdapter(adapter);
        alertsList.setLayoutManager(new LinearLayoutManager(getContext()));

        if (GlobalsUtil.CURRENT_USER != null) {
            cache = new ActivityFeedEventCache(getContext(), GlobalsUtil.CURRENT_USER.getId());
        }

        api = RetrofitProvider.newMarieApi(FeedApi.class);

        refresh();
    }

    public void refresh() {
        toggleLoadingOverlay(true);

        // Example with a 60,000 ms interval: last checked 30,000 ms ago gives 30,000 <= 60,000, so
        // the cache is used; 90,000 ms ago goes to the network.
        if (cache != null && System.currentTimeMillis() - cache.getLastTimeChecked() <= UPDATE_INTERVAL_MS) {
            loadFromCache();
        } else {
            // With no current user the request is sent with id -1.
            api.getActivityList(BaseSessionState.getInstance().getData(), GlobalsUtil.CURRENT_USER != null ? GlobalsUtil.CURRENT_USER.getId() : -1).enqueue(callback);
        }
    }
}
