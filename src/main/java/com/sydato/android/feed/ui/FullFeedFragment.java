/*
 * Shows the feed with a background poll that compares freshly fetched cards against those already
 * in the adapter; when any card hash is new, it keeps the filtered list and reveals an update
 * pill. Tapping the pill caches and applies that list, then snaps the list to the top. Initial
 * items come from the feed cache when it holds cards, otherwise from an asynchronous request whose
 * callback caches, filters and applies the cards, then stamps the check time and hides the pill.
 * availableFeedUpdateCards is shared between the poll's filter task, the pill's click handler and
 * hideUpdatePill. checkForUpdates starts polling and onPause stops it, while event-bus handlers
 * remove deleted photo posts and checked-in items from both adapter and cache.
 */
package com.sydato.android.feed.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feature.photos.upload.PhotoUploader;
import com.sydato.android.feed.AsyncFeedFilterTask;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.feed.FeedAdapterItem;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.persistence.cache.FeedCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;
import com.sydato.util.ToastUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FullFeedFragment extends FeedFragment {

    /**
     * Cards from the latest poll that add something not yet shown; set when the filter task
     * completes, consumed and cleared by a pill tap, and cleared when a visible pill is hidden.
     */
    protected List<? super FeedCard> availableFeedUpdateCards;
    /**
     * Polling thread started by checkForUpdates and interrupted in onPause.
     */
    protected FeedUpdateThread feedUpdateThread;
    protected ComponentButton updatePill;
    /**
     * Background apply started by a pill tap; cancelled before a new one starts and again in
     * onPause.
     */
    protected AsyncTask<Void, Void, Void> asyncTaskFeedUpdate;

    protected FeedApi api;
    protected PhotoUploader photoUploader;

    /**
     * Fetches the feed with a blocking call on its own thread, optionally after one initial wait,
     * then repeats every UPDATE_INTERVAL_MS while loop is set. Each response is handed to an
     * AsyncFeedFilterTask, and its filtered result decides whether the pill appears.
     */
    protected class FeedUpdateThread extends Thread {

        /**
         * waitInitially delays the first fetch by one interval; loop keeps polling until the
         * thread is interrupted.
         */
        boolean waitInitially;
        boolean loop;

        /**
         * Only the most recent filter task is kept, so interrupt can cancel it along with the
         * thread.
         */
        private AsyncFeedFilterTask filterTask = null;

        FeedUpdateThread(boolean waitInitially, boolean loop) {
            this.waitInitially = waitInitially;
            this.loop = loop;
        }

        /**
         * Besides waking the thread from its sleep, this cancels the latest filter task, so a
         * result still pending when the fragment pauses does not reach onPostExecute.
         */
        @Override
        public void interrupt() {
            super.interrupt();

            if (filterTask != null) {
                filterTask.cancel(true);
            }
        }

        @Override
        public void run() {
            try {
                // No wait when startFeedUpdateThread judged the cache stale enough to check at
                // once.
                Thread.sleep(waitInitially ? UPDATE_INTERVAL_MS : 0);
                do {
                    GetFeedResponse response = null;
                    try {
                        // A network IOException leaves response null, and that round is skipped
                        // without retrying early. With no GUIDE an empty product identifier is
                        // passed.
                        response = api.getFeed(GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "").execute().body();
                    } catch (IOException e) {
                        // ignore
                    }

                    if (response != null) {
                        // The filtered list, not the raw response, is what gets compared and kept
                        // for the pill.
                        filterTask = new AsyncFeedFilterTask(response.getCards(), getContext().getApplicationContext()) {
                            @Override
                            protected void onPostExecute(List<? super FeedCard> cards) {
                                // A list replaces availableFeedUpdateCards only when at least one
                                // of its card hashes is missing from the adapter.
                                if (cards != null && hasFeedChanges(cards)) {
                                    availableFeedUpdateCards = cards;
                                    showUpdatePill();
                                }
                            }
                        };

                        filterTask.execute();
                    }

                    // A one-shot thread stops after its single fetch.
                    if (!loop) {
                        break;
                    }

                    Thread.sleep(UPDATE_INTERVAL_MS);
                } while (true);
            } catch (InterruptedException e) {
                // The interrupt from onPause ends the loop here, whether it lands during the
                // initial wait or between rounds.
                Log.d("FeedFragment", "update pill thread interrupted.");
            } catch (NullPointerException e) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.photoUploader = new PhotoUploader(-1);
    }

    /**
     * Pending cards are cleared only when the pill was visible; if it is already gone, nothing is
     * touched.
     */
    private void hideUpdatePill() {
        if (updatePill.getVisibility() == View.VISIBLE) {
            updatePill.setVisibility(View.GONE);
            if (availableFeedUpdateCards != null && !availableFeedUpdateCards.isEmpty()) {
                availableFeedUpdateCards.clear();
            }
        }
    }

    /**
     * False while there is no adapter, so no pill can appear before the list is set up.
     */
    protected boolean hasFeedChanges(List<? super FeedCard> newCards) {
        return newCards != null && adapter != null && responseHasNewCards(adapter.getAllObjects(), newCards);
    }

    /**
     * Keeps the pill positioned below the banner as the list scrolls.
     */
    protected RecyclerView.OnScrollListener updatePillOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            translateUpdatePillRelativeToBanner();
        }
    };

    /**
     * Posts to the main looper because it is called from the filter task's completion, and view
     * changes must run on the main thread.
     */
    private void showUpdatePill() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post((new Runnable() {
            @Override
            public void run() {
                translateUpdatePillRelativeToBanner();
                recyclerView.addOnScrollListener(updatePillOnScrollListener);
                updatePill.setVisibility(View.VISIBLE);
            }
        }));
    }

    private void startFeedUpdateThread() {
        // Waits first when there is no cache, the cache is empty, or the last check was less than
        // one interval ago. For example, with cached cards and a last check half an interval ago,
        // the first fetch waits; two intervals ago, it fetches at once.
        boolean waitToCheck = (feedCache == null || feedCache.count() <= 0 || (System.currentTimeMillis() - feedCache.getLastTimeChecked() < UPDATE_INTERVAL_MS));
        // Each call creates a new thread; the field keeps only the latest one for onPause to
        // interrupt.
        feedUpdateThread = new FeedUpdateThread(waitToCheck, true);
        feedUpdateThread.start();
        FeedUtil.trackFeedView();
    }

    /**
     * Handles the asynchronous load. A successful body is cached, filtered into the adapter, and
     * then handleLocalChange stamps the check time and hides the pill. An empty body only ends the
     * loading state.
     */
    protected Callback<GetFeedResponse> getFeedCallback = new Callback<GetFeedResponse>() {
        @Override
        public void onResponse(Call<GetFeedResponse> call, Response<GetFeedResponse> response) {
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    GetFeedResponse feedResponse = response.body();
                    cacheFeedCards(feedResponse.getCards());
                    filterAndSetFeedItems(feedResponse.getCards());
                    handleLocalChange();
                } else {
                    onFinishedSettingAllItems();
                }
            } else {
                // A 401 for a gated SSO client opens the login splash with request code 11, which
                // onActivityObserverResult answers by loading the feed again. The failure is
                // reported either way.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && AccountUtil.isGatedSSOClient()) {
                    SSOLoginSplashActivity.startForResultCurrentSpace(requireActivity(), 11);
                }
                onApiCallFailure(response.message());
            }
        }

        @Override
        public void onFailure(Call<GetFeedResponse> call, Throwable error) {
            onApiCallFailure(error.getLocalizedMessage());
        }
    };

    @Override
    public void getFeedItems() {
        // Asynchronous counterpart of the poll's blocking request; results arrive in
        // getFeedCallback.
        api.getFeed(GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "").enqueue(getFeedCallback);
    }

    @Override
    protected void initializeRestClient() {
        api = RetrofitProvider.newBuilderApi(FeedApi.class);
    }

    @Override
    protected void getInitialItems() {
        // A cache holding cards is shown without a network call, and freshness is left to the
        // update thread.
        if (feedCache != null && feedCache.count() > 0) {
            loadCardsFromCache();
        } else {
            getFeedItems();
        }
    }

    @Override
    protected FeedCache getFeedCacheForInitialLoad() {
        return feedCache;
    }

    @Override
    protected void handleLocalChange() {
        // Stamping the check time makes pull-to-refresh and the update thread's first wait treat
        // the feed as fresh. Without a cache, neither the timestamp nor the pill is touched.
        if (feedCache != null) {
            feedCache.updateLastTimeChecked();
            hideUpdatePill();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused when the fragment's view is recreated, so the pill
        // listener is attached only once.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
            updatePill = contentView.findViewById(R.id.feedUpdatePill);
            updatePill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updatePill.setVisibility(View.GONE);
                    recyclerView.setOnScrollListener(null);
                    if (availableFeedUpdateCards != null) {
                        cancelAsyncTaskFeedUpdate();
                        // Caching and filtering run off the main thread. A copy is filtered so
                        // that the clear which follows does not empty the list handed to
                        // filterAndSetFeedItems.
                        asyncTaskFeedUpdate = new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                cacheFeedCards(availableFeedUpdateCards);
                                filterAndSetFeedItems(new ArrayList<>(availableFeedUpdateCards));
                                availableFeedUpdateCards.clear();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                // After the apply finishes, the list jumps to position 0.
                                LinearLayoutManagerWithCustomScrollers layoutManager =
                                        (LinearLayoutManagerWithCustomScrollers) recyclerView.getLayoutManager();
                                layoutManager.snapToPosition(0);
                            }
                        };
                        asyncTaskFeedUpdate.execute();
                    }
                }
            });
        }
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 12 go to the photo uploader; every result still
        // reaches the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == 12) {
            if (photoUploader != null) {
                photoUploader.handleActivityResult(requestCode, resultCode, data, this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActivityObserverResult(int requestCode, int resultCode, Intent data) {
        // Code 11 is the SSO login started from getFeedCallback; a successful login reloads the
        // feed.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            getFeedItems();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoEvent event) {
        switch (event.getEventType()) {
            case UPLOAD_FAILURE:
                ToastUtil.showToastBottom(getContext(), R.string.UPLOAD_PHOTO_ERROR);
                break;

            // Removes the first post whose photo matches both the event's photo id and album id
            // from the adapter and the cache, then stops. Cards without a card type are skipped.
            case DELETED:
                if (adapter != null) {
                    List<FeedAdapterItem> itemsToDelete = adapter.getAllItems();
                    if (itemsToDelete != null && !itemsToDelete.isEmpty()) {
                        for (FeedAdapterItem card : itemsToDelete) {
                            if (card != null && card.getObject() != null && ((FeedCard) card.getObject()).getCardType() != null) {
                                if (card.getObject() instanceof Post
                                        && ((Post) card.getObject()).getPhoto() != null
                                        && ((Post) card.getObject()).getPhoto().getId() == event.getPhotoId()
                                        && ((Post) card.getObject()).getPhoto().getAlbumId() == event.getAlbumId()) {
                                    FeedCard feedCard = (FeedCard) card.getObject();
                                    adapter.removeItem(feedCard);
                                    if (feedCache != null) {
                                        feedCache.delete(feedCard);
                                    }
                                    handleLocalChange();
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedEvent event) {
        switch (event.getEventType()) {
            case JOIN_THE_FUN:
                // An upload starts only when the guide has at least one photo album.
                if (!PhotoAlbumUtil.getGuideAlbumIds(getContext()).isEmpty()) {
                    photoUploader.uploadPhoto(this, true);
                }
                break;
            case CHECKED_IN:
                adapter.removeItem(event.getFeedItem());
                if (feedCache != null) {
                    feedCache.delete(event.getFeedItem());
                }
                break;
            case SESSION_UPDATED:
                if (null != adapter) {
                    // An empty schedule list drops the my-schedule card, but a null list leaves
                    // it. Session cards are redrawn in both cases.
                    if (FeedUtil.getMyScheduleSessionIds() != null &&
                            FeedUtil.getMyScheduleSessionIds().isEmpty()) {
                        adapter.removeMyScheduleItem();
                    }
                    refreshSessionCards();
                }
                break;
            case CHECK_IN_ERROR:
                adapter.notifyItemChanged(adapter.findSessionCardIndex(event.getFeedItem().getCardViewType()));
                break;
            default:
                super.onEvent(event);
                break;

        }
    }

    @Override
    protected void onPullToRefresh() {
        // Goes to the network only when a cache exists and its last check is more than one
        // interval old. A check exactly UPDATE_INTERVAL_MS ago still counts as fresh and just ends
        // the refresh state. The pill is hidden either way.
        if (feedCache == null || (System.currentTimeMillis() - feedCache.getLastTimeChecked() <= UPDATE_INTERVAL_MS)) {
            FeedUtil.trackRefresh(false);
            onFinishedSettingAllItems();
        } else {
            getFeedItems();
            FeedUtil.trackRefresh(true);
        }

        hideUpdatePill();
    }

    /**
     * Rebinds each non-null session card at the position the adapter finds for its card view type.
     */
    protected void refreshSessionCards() {
        List<? extends FeedCard> sessionCards = adapter.getAllSessionCards();
        if (sessionCards != null && !sessionCards.isEmpty()) {
            for (FeedCard card : sessionCards) {
                if (card != null) {
                    adapter.notifyItemChanged(adapter.findSessionCardIndex(card.getCardViewType()), null);
                }
            }
        }
    }

    /**
     * Compares by card hash: the result is true as soon as a non-null new card's hash is absent
     * from the old ones, so reordering or removal alone gives false. A null new list gives false
     * and a null old list gives true. Example: old hashes {a,b} and new {b,a} give false; new
     * {b,c} gives true at c.
     */
    protected boolean responseHasNewCards(List<? super FeedCard> oldCards, List<? super FeedCard> newCards) {
        boolean result = false;
        if (newCards == null) {
            return false;
        }
        if (oldCards == null) {
            return true;
        }

        HashSet<String> oldCardHashes = new HashSet<>();

        for (Object card : oldCards) {
            FeedCard feedCard = card != null ? (FeedCard) card : null;
            if (feedCard != null) {
                oldCardHashes.add(feedCard.getCardHash());
            }
        }

        for (Object card : newCards) {
            FeedCard feedCard = card != null ? (FeedCard) card : null;
            if (feedCard != null && !oldCardHashes.contains(feedCard.getCardHash())) {
                return true;
            }
        }

        return result;
    }

    @Override
    public boolean isUserPostingDisabled() {
        return FeedUtil.isInteractPostingDisabled();
    }


    protected void cancelAsyncTaskFeedUpdate() {
        if (asyncTaskFeedUpdate != null) {
            asyncTaskFeedUpdate.cancel(true);
        }
    }

    /**
     * Places the pill just under a visible banner, at the banner's y plus its height, otherwise at
     * the top. For example, a banner at y 40 with height 120 gives a translation of 160.
     */
    protected void translateUpdatePillRelativeToBanner() {
        View v = recyclerView.findViewById(R.id.feedBanner);

        if (v != null && v.getVisibility() == View.VISIBLE) {
            updatePill.setTranslationY(v.getY() + v.getHeight());
        } else {
            updatePill.setTranslationY(0f);
        }
    }

    /**
     * Stops polling, which also cancels the thread's filter task, and any pending pill apply
     * before the superclass pauses.
     */
    @Override
    public void onPause() {
        if (feedUpdateThread != null) {
            feedUpdateThread.interrupt();
        }

        cancelAsyncTaskFeedUpdate();

        super.onPause();
    }

    @Override
    public void checkForUpdates() {
        startFeedUpdateThread();
    }


}
