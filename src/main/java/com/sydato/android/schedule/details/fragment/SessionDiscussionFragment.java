/*
 * Shows the discussion feed for one session, fetching the comments tagged with that session from
 * the feed API and mirroring them into a per-session cache. onCreate reads the session and guide
 * ids from the arguments, resolves the guide and creates the cache only when that guide has a
 * product identifier. getInitialItems then serves the cache, or goes to the network when the cache
 * is stale or empty. Each network result replaces the cache, and handleLocalChange stamps the
 * check time that shouldUpdate compares with UPDATE_INTERVAL_MS. Created and deleted post events
 * also update the cache, so it stays in step with the list.
 */
package com.sydato.android.schedule.details.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.feed.ui.FeedFragment;
import com.sydato.android.feed.ui.FeedItemAdapter;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.cache.FeedCache;
import com.sydato.persistence.cache.FeedSessionDiscussionCache;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;
import com.sydato.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for displaying FeedItems for a session.
 */
public class SessionDiscussionFragment extends FeedFragment {

    private FeedApi api;
    private long sessionId;
    private Guide guide;
    protected FeedSessionDiscussionCache feedSessionDiscussionCache;

    /**
     * A successful response with a body replaces the cache, fills the list and stamps the check
     * time. A successful response without a body falls back to the cache, and its result is
     * ignored. HTTP errors and network failures only show a toast, so the items already on screen
     * stay.
     */
    protected Callback<GetFeedResponse> getFeedCallback = new Callback<GetFeedResponse>() {
        @Override
        public void onResponse(Call<GetFeedResponse> call, Response<GetFeedResponse> response) {
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    GetFeedResponse getFeedResponse = response.body();
                    // The cards go through a raw List cast so they fit the List<FeedCard>
                    // parameter.
                    cacheFeedSessionDiscussionCards((List) getFeedResponse.getCards());
                    filterAndSetFeedItems(getFeedResponse.getCards());
                    handleLocalChange();
                } else {
                    loadFromCache();
                }
            } else {
                ToastUtil.showToastBottom(getContext(), response.message());
            }
        }

        @Override
        public void onFailure(Call<GetFeedResponse> call, Throwable t) {
            ToastUtil.showToastBottom(getContext(), t.getLocalizedMessage());
        }
    };

    /**
     * The cache is replaced wholesale: new cards are written only when deleteAll reports success,
     * so a failed delete keeps the old cards rather than mixing old and new. Null cards or a
     * missing cache change nothing.
     */
    private void cacheFeedSessionDiscussionCards(List<FeedCard> cards) {
        if (cards != null) {
            if (feedSessionDiscussionCache != null && feedSessionDiscussionCache.deleteAll()) {
                feedSessionDiscussionCache.writeList(cards);
            }
        }
    }

    /**
     * Returns true only when the cache holds at least one item and loadCardsFromCache was called.
     * Callers treat false as a signal to fetch from the network.
     */
    private boolean loadFromCache() {
        if (feedSessionDiscussionCache != null && feedSessionDiscussionCache.count() > 0) {
            loadCardsFromCache();
            return true;
        }
        return false;
    }

    public static SessionDiscussionFragment newInstance(long sessionId, long guideId) {
        SessionDiscussionFragment fragment = new SessionDiscussionFragment();

        Intent intent = new Intent();
        // Both ids are stored as String extras and read back in onCreate through Util.getLong.
        // GuideParams adds its own extras for the same guide before the extras become the fragment
        // arguments.
        intent.putExtra("sessionId", String.valueOf(sessionId));
        intent.putExtra("guideId", String.valueOf(guideId));
        new GuideParams(guideId).setAsExtras(intent);

        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    private boolean shouldUpdate() {
        // The cache is stale once more than UPDATE_INTERVAL_MS has passed since the last stamp.
        // For example, with an interval of 60000 ms, a stamp 90000 ms old gives true. Without a
        // cache this is always false.
        return feedSessionDiscussionCache != null && System.currentTimeMillis() - feedSessionDiscussionCache.getLastTimeChecked() > UPDATE_INTERVAL_MS;
    }

    @Override
    protected FeedItemAdapter createFeedItemAdapter() {
        return new FeedItemAdapter(getContext(), guide, false, isUserPostingDisabled()) {
            @Override
            public boolean isEmptyViewShown() {
                // View type 14 is the empty view
                return itemList != null && itemList.size() == 1 && getItemViewType(0) == 14;
            }

            protected @LayoutRes int getEmptyViewLayoutResource() {
                // This layout is used when the list holds only the empty item checked in
                // isEmptyViewShown.
                return R.layout.view_empty_discussion;
            }
        };
    }

    @Override
    protected FeedCache getFeedCacheForInitialLoad() {
        return feedSessionDiscussionCache;
    }

    @Override
    public void getFeedItems() {
        String contentType = NaturalKey.sContentTypeMap.get(NaturalKey.ContentType.SESSION);
        // Without a guide, an empty product identifier is sent.
        String productIdentifier = guide != null ? guide.getProductIdentifier() : "";
        api.getCommentsWithTaggedObject(productIdentifier, contentType, sessionId)
                .enqueue(getFeedCallback);
    }

    @Override
    protected void getInitialItems() {
        // Short-circuit order matters. When the cache is stale it is not loaded and the network is
        // asked directly. Otherwise the cache is loaded, and a fetch happens only when the cache
        // is missing or empty.
        if (shouldUpdate() || !loadFromCache()) {
            getFeedItems();
        }
    }

    @Override
    protected void handleLocalChange() {
        if (feedSessionDiscussionCache != null) {
            // Called after network loads and local edits, so a pull to refresh within the interval
            // does not refetch.
            feedSessionDiscussionCache.updateLastTimeChecked();
        }
    }

    @Override
    protected void initializeRestClient() {
        api = RetrofitProvider.newBuilderApi(FeedApi.class);
    }

    @Override
    public boolean isUserPostingDisabled() {
        return FeedUtil.isSessionUserPostingDisabled(this.getContext(), this.getGuide(), sessionId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionId = Util.getLong(getArguments(), "sessionId");
        // guideId is a field from the parent class.
        guideId = Util.getLong(getArguments(), "guideId");

        // The global guide is reused only when it matches this guide id. Otherwise the guide is
        // loaded through GuideParams.
        if (GlobalsUtil.GUIDE == null || GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE_ID != guideId) {
            guide = new GuideParams(guideId).getGuide();
        } else {
            guide = GlobalsUtil.GUIDE;
        }

        // Returning here leaves the cache null, so every cache step is skipped and getInitialItems
        // always goes to the network.
        if (guide == null || TextUtils.isEmpty(guide.getProductIdentifier())) {
            return;
        }

        feedSessionDiscussionCache = new FeedSessionDiscussionCache(getContext(), guide.getProductIdentifier(), sessionId);
    }

    @Override
    protected void onActivityObserverResult(int requestCode, int resultCode, Intent data) {
        // Left empty to disable the parent's handling.
    }

    @Override
    public void checkForUpdates() {
        // Pull to refresh handles this for this class.
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(FeedEvent event) {
        switch (event.getEventType()) {
            case CREATED:
                // The new post is inserted at the top and the list snaps there. The sticky event
                // is then removed so it is not delivered again, and the return skips the parent's
                // handling.
                adapter.addItem(event.getFeedItem(), 1 ,0);
                ((LinearLayoutManagerWithCustomScrollers) recyclerView.getLayoutManager()).snapToPosition(0);
                if (feedSessionDiscussionCache != null) {
                    feedSessionDiscussionCache.write(event.getFeedItem());
                }
                handleLocalChange();
                EventBus.getDefault().removeStickyEvent(event);
                return;
            // After the cache update, DELETED falls through to super.onEvent, which handles the
            // list.
            case DELETED:
                if (feedSessionDiscussionCache != null) {
                    feedSessionDiscussionCache.delete(event.getFeedItem());
                }
                handleLocalChange();
        }
        super.onEvent(event);
    }

    @Override
    protected void onPullToRefresh() {
        // When the cache is still fresh, or there is no cache, the refresh ends through
        // onFinishedSettingAllItems without a request.
        if (shouldUpdate()) {
            getFeedItems();
        } else {
            onFinishedSettingAllItems();
        }
    }

    @Override
    protected void startCreatePostActivity() {
        Intent intent = CreatePostActivity.createSessionContentTypeIntent(getContext());
        // The flag is added because the activity is started from a Context rather than through the
        // fragment.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GuideEvent session = GuideUtil.getSession(getContext(), this.getGuide(), sessionId);

        List<Tag> tags = new ArrayList<>();
        // The session tag is added only when the session is found, and can_modify_tag_session set
        // to false fixes it on the post. Otherwise the post screen opens with no tag extras.
        if (session != null) {
            tags.add(new Tag(NaturalKey.ContentType.SESSION, sessionId, session.getName()));

            Bundle args = new Bundle();
            args.putParcelableArrayList("tags", Tag.convertToArrayList(tags));
            args.putBoolean("can_modify_tag_session", false);
            intent.putExtras(args);
        }
        getContext().startActivity(intent);
    }
}
