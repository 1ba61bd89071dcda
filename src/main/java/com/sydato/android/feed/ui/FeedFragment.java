/*
 * Runs a feed screen that is inflated only once and kept across configuration changes. On first
 * view creation it builds the list, the copy spinner and the cache, then hands off to subclass
 * loading; cached cards are read on a background task, filtered, shown in the adapter, and then
 * the subclass fetches from the network. Between onAttach and onDetach it listens on EventBus and
 * applies create, delete, update and copy events to both the adapter and the feed cache. Between
 * onResume and onPause it forwards host-activity results to the subclass. The shared flag
 * hasUserPost decides, together with isUserPostingDisabled, whether the create-post button is
 * shown.
 */
package com.sydato.android.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.android.R;
import com.sydato.android.feed.AsyncFeedFilterTask;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.messaging.event.LikeUpdatedEvent;
import com.sydato.android.messaging.event.OpenCreatePostEvent;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.cache.FeedCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.component.ComponentSpinner;
import com.sydato.ui.ui.recyclerview.LinearLayoutManagerWithCustomScrollers;
import com.sydato.util.ToastUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply the initial cache, the REST client and the network steps; this class calls
 * getInitialItems once when the view is first built, and calls checkForUpdates only after a
 * complete list has been set.
 */
public abstract class FeedFragment extends ModuleFragment {

    protected static final String TAG = FeedFragment.class.getSimpleName();
    /**
     * Passed to SignUpForkActivity; onActivityResult continues to post creation only when this
     * code returns with RESULT_OK.
     */
    public static final int LOGIN_REQUEST_CODE = 11;

    /**
     * TimeUnit conversion gives 60000 ms; not read in this class, so it is left for subclasses.
     */
    protected static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    protected static final boolean FILTER_FEED_ITEMS = false;

    protected FeedItemAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeContainer;

    /**
     * Kept so the pending cache load can be cancelled before a new one starts and when the
     * fragment pauses.
     */
    protected AsyncTask<Void, Void, List<FeedCard>> asyncTaskFeedLoad;

    protected View loadingOverlay;
    protected FloatingActionButton floatingActionButton;
    protected ObservableActivity observableActivity;
    protected View contentView;
    protected FeedCache feedCache;

    protected ComponentSpinner copySpinner;
    /**
     * Holds the card from a COPY event until the spinner selection consumes it.
     */
    protected FeedCard copyFeedCard;
    /**
     * Set once the cache holds a Post; it keeps the create-post button visible even when user
     * posting is disabled.
     */
    protected boolean hasUserPost = false;

    protected AdapterView.OnItemSelectedListener copySpinnerLister = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Compares against the localized COPY text, which is the only entry placed in the
            // spinner list; clearing the card afterwards stops a later selection from copying it
            // again.
            if (parent.getSelectedItem().equals(getActivity().getApplicationContext().getString(R.string.COPY))) {
                FeedUtil.copy(getActivity().getApplicationContext(), copyFeedCard);
                copyFeedCard = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            return;
        }
    };

    /**
     * Passes each result to the subclass hook first, then returns the base observer's own answer;
     * it is registered only while the fragment is resumed.
     */
    protected final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            onActivityObserverResult(requestCode, resultCode, data);
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    /**
     * Replaces the whole cache, and the list is written only if deleteAll reports success, so new
     * cards are never added on top of old ones. A null list or a missing cache does nothing.
     */
    protected void cacheFeedCards(List<? super FeedCard> feedItems) {
        if (feedItems != null && feedCache != null) {
            if(feedCache.deleteAll(true)) {
                feedCache.writeList(feedItems);
            }
        }
    }

    /**
     * Example: 100 cards arriving while the adapter is empty are filtered first as cards 0 to 24
     * with isCompleteList false, which shows them quickly without checking for updates, and then
     * as all 100 with true.
     */
    protected void filterAndSetFeedItems(List<? super FeedCard> feedItems) {
        if (adapter.itemList.isEmpty() && feedItems != null && feedItems.size() > 25) {
            // Initial, potentially large feed load -> filter quickly the first 25 items
            filterFeedItems(feedItems.subList(0, 25), false);
        }
        // The full list is always filtered, including when it holds 25 or fewer cards or the
        // adapter already has items.
        filterFeedItems(feedItems, true);
    }

    /**
     * A non-null list is filtered asynchronously, and only when the guide id is positive and a
     * context is attached; the filtered result replaces all adapter items on the main thread. A
     * null list clears the adapter synchronously.
     */
    protected void filterFeedItems(final List<? super FeedCard> feedItems, final boolean isCompleteList) {
        if (feedItems != null) {
            if (GlobalsUtil.GUIDE_ID > 0 && getContext() != null) {
                new AsyncFeedFilterTask(feedItems, getContext().getApplicationContext()) {
                    @Override
                    protected void onPostExecute(List<? super FeedCard> filteredList) {
                        adapter.setAllItems(filteredList);
                        onSetItems(isCompleteList);
                    }
                }.execute();
            }
        } else {
            adapter.setAllItems(null);
            onSetItems(isCompleteList);
        }
    }

    /**
     * Removes in place, through the iterator, every card that is not a Sponsor; the list must be
     * non-null and mutable.
     */
    protected void filterFeedItemsDebugMode(List<? super FeedCard> feedItems) {
        //only allow sponsor ads to show for test purposes
        Iterator<? super FeedCard> feedIterator = feedItems.iterator();
        while(feedIterator.hasNext()) {
            Object curr = feedIterator.next();
            if (!(curr instanceof Sponsor)) {
                feedIterator.remove();
            }
        }
    }

    /**
     * checkForUpdates runs only for a complete list, so the quick 25-card pass does not trigger
     * it, while the loading UI is finished on every pass.
     */
    private void onSetItems(boolean isCompleteList) {
        if (isCompleteList) {
            checkForUpdates();
        }
        onFinishedSettingAllItems();
    }

    protected void loadCardsFromCache() {
        // Cancelling any earlier load first keeps two loads from racing to fill the adapter.
        cancelAsyncTaskFeedLoad();

        asyncTaskFeedLoad = new AsyncTask<Void, Void, List<FeedCard>>() {
            @Override
            protected List<FeedCard> doInBackground(Void... params) {
                // Runs on a background thread; the subclass decides which cache serves the first
                // load.
                FeedCache initialFeedCache = getFeedCacheForInitialLoad();
                if (initialFeedCache != null) {
                    List<FeedCard> cards = initialFeedCache.getCards();
                    // The scan stops at the first Post, since one is enough to set the flag.
                    for (FeedCard card : cards) {
                        if (card instanceof Post) {
                            hasUserPost = true;
                            break;
                        }
                    }
                    return cards;
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<FeedCard> cards) {
                // Runs on the main thread after the background read and hides the button early;
                // onFinishedSettingAllItems sets its visibility again once items are in.
                if (isUserPostingDisabled() && !hasUserPost) {
                    floatingActionButton.setVisibility(View.GONE);
                }
                // Cached cards are shown first, and the network fetch starts afterwards even when
                // the cache returned null.
                filterAndSetFeedItems(cards);
                getFeedItems();
            }
        };

        asyncTaskFeedLoad.execute();
    }

    protected void cancelAsyncTaskFeedLoad() {
        if (asyncTaskFeedLoad != null) {
            // A task cancelled this way does not reach onPostExecute, so stale cache results are
            // never applied.
            asyncTaskFeedLoad.cancel(true);
        }
    }

    protected abstract FeedCache getFeedCacheForInitialLoad();

    protected abstract void onActivityObserverResult(int requestCode, int resultCode, Intent data);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ObservableActivity, or this cast throws
        // ClassCastException.
        observableActivity = (ObservableActivity) context;
        // Paired with unregister in onDetach, so events arrive only while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the login flow goes on to post creation.
        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
            startCreatePostActivity();
        }
    }

    /**
     * Clears the loading UI by the same button rule as onFinishedSettingAllItems and shows the
     * server message when attached. An empty adapter is passed null so it can show its empty
     * state.
     */
    protected void onApiCallFailure(String responseMessage) {
        loadingOverlay.setVisibility(View.GONE);
        if (isUserPostingDisabled() && !hasUserPost) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        swipeContainer.setRefreshing(false);

        if (getContext() != null) {
            Toast.makeText(getContext(), responseMessage, Toast.LENGTH_SHORT).show();
        }
        if (adapter.getItemCount() == 0) {
            adapter.setAllItems(null);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance keeps contentView and the other fields across configuration
        // changes, which is what lets onCreateView reuse the view.
        setRetainInstance(true);
        observableActivity = (ObservableActivity) getContext();
        initializeRestClient();
    }

    protected abstract void initializeRestClient();

    protected abstract void getInitialItems();

    protected abstract void handleLocalChange();

    protected abstract void checkForUpdates();

    protected abstract void getFeedItems();

    protected abstract void onPullToRefresh();

    public abstract boolean isUserPostingDisabled();

    protected FeedItemAdapter createFeedItemAdapter() {
        return new FeedItemAdapter(getContext(), getGuide(), true, isUserPostingDisabled());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.activity_feed, container, false);
            recyclerView = (RecyclerView) contentView.findViewById(R.id.feed_recycler_view);
            loadingOverlay = contentView.findViewById(R.id.loading_overlay_feed);
            floatingActionButton = (FloatingActionButton) contentView.findViewById(R.id.createPostFabButton);
            swipeContainer = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeContainer);

            layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
            recyclerView.setLayoutManager(layoutManager);

            adapter = createFeedItemAdapter();
            recyclerView.setAdapter(adapter);

            floatingActionButton.setOnClickListener(v -> openCreatePost());
            swipeContainer.setOnRefreshListener(() -> onPullToRefresh());

            List<String> spinnerItemList = new ArrayList<>();
            spinnerItemList.add(getContext().getString(R.string.COPY));

            copySpinner = new ComponentSpinner(getContext(), ComponentSpinner.SpinnerMode.DIALOG, spinnerItemList);
            copySpinner.setOnItemSelectedListener(copySpinnerLister, true);

            // The cache exists only for a guide with a non-empty product identifier; otherwise
            // feedCache stays null and every cache step below is skipped.
            if (GlobalsUtil.GUIDE != null && !TextUtils.isEmpty(GlobalsUtil.GUIDE.getProductIdentifier())) {
                feedCache = new FeedCache(getContext(), GlobalsUtil.GUIDE.getProductIdentifier());
            }
            getInitialItems();
        }

        return contentView;
    }

    @Override
    public void onDetach(){
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedEvent event) {
        switch(event.getEventType()) {
            case DELETED:
                adapter.removeItem(event.getFeedItem());
                if (feedCache != null) {
                    feedCache.delete(event.getFeedItem());
                }
                handleLocalChange();
                break;
            case CREATED:
                adapter.addItem(event.getFeedItem(), 1, 1);
                LinearLayoutManagerWithCustomScrollers llm = (LinearLayoutManagerWithCustomScrollers) recyclerView.getLayoutManager();
                // Scrolls to the top so the newly added card is in view.
                llm.snapToPosition(0);
                if (feedCache != null) {
                    feedCache.write(event.getFeedItem());
                }
                handleLocalChange();
                break;
            case UPDATED_POST:
                Posting posting = null;
                // Read before the else branch below resets the event's id to -1.
                Integer tempPostId = event.getTempPostId(); // the card to replace; the sticky event's id is cleared below
                // With no Posting in the event, the card is rebuilt from the cache by photo id,
                // preferring the photo over the album photo, and its like state and count are
                // copied from the event.
                if (event.getFeedItem() == null || !(event.getFeedItem() instanceof Posting)) {
                    if (feedCache != null && (event.getPhoto() != null || event.getAlbumPhoto() != null)) {
                        FeedCard serverPost = feedCache.getPosting((event.getPhoto() != null) ? event.getPhoto().getId() : event.getAlbumPhoto().getId());
                        if (serverPost != null && serverPost instanceof Posting) {
                            posting = (Posting) serverPost;
                            posting.setLiked(event.isPhotoLiked());
                            if (posting instanceof Post) {
                                Post post = (Post) posting;
                                if (post.getPhoto() != null) {
                                    // The album photo's like count is a boxed number, so it is
                                    // unboxed to an int here.
                                    post.getPhoto().setLikeCount((event.getPhoto() != null) ? event.getPhoto().getLikeCount() : event.getAlbumPhoto().getLikeCount().intValue());
                                    FeedUtil.updateFeedCache(getContext(), posting);
                                }
                            }
                        }
                    }
                } else {
                    posting = (Posting) event.getFeedItem();
                    // Ids below -1 mark local uploads; the id leaves the upload-progress set and
                    // the placeholder card is removed from the cache.
                    if (event.getTempPostId() != null && event.getTempPostId() < -1) {
                        PhotoUtil.removeIdFromPhotoPostUploadProgressSet(event.getTempPostId());
                        event.setTempPostId(-1);
                        if (feedCache != null) {
                            feedCache.delete(event.getOldFeedItem());
                        }
                    }
                }
                if (posting != null) {
                    // Example: with tempPostId -5 the placeholder card stored under -5 is found
                    // and replaced by the server posting; with no temp id the posting's own id is
                    // used. A result of -1 means no match, and nothing changes.
                    int position = adapter.findPostItemIndex( (tempPostId != null && tempPostId < -1) ? tempPostId : posting.getId());
                    if (position != -1) {
                        adapter.changeItem(posting, posting.getCardViewType(), position);
                    }
                }
                handleLocalChange();
                break;
            case COPY:
                if (event.getFeedItem() != null) {
                    copyFeedCard = event.getFeedItem();
                    // Opens the dialog spinner; copySpinnerLister does the actual copy when COPY
                    // is chosen.
                    copySpinner.performClick();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shown for every finished load; the button is hidden only when posting is disabled and the
     * user has no post.
     */
    protected void onFinishedSettingAllItems() {

        loadingOverlay.setVisibility(View.GONE);
        if (isUserPostingDisabled() && !hasUserPost) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        swipeContainer.setRefreshing(false);
    }


    @Override
    public void onPause() {
        // Undoes the work begun in onResume and onCreateView: stops the cache load, closes an open
        // copy dialog and unregisters the activity observer.
        cancelAsyncTaskFeedLoad();

        if (copySpinner != null) {
            copySpinner.dismiss();
        }
        observableActivity.activityObservable.unregister(activityObserver);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        observableActivity.activityObservable.register(activityObserver);
    }

    protected void openCreatePost() {
        if (isUserPostingDisabled()) {
            ToastUtil.showToastBottom(getContext(), getString(R.string.DISABLE_USER_POSTING_MESSAGE));
        } else {
            // Gated SSO clients and logged-in users go straight to the post screen; everyone else
            // is asked to log in first.
            if (AccountUtil.isGatedSSOClient() || BaseSessionState.getInstance().isUserLoggedIn()) {
                startCreatePostActivity();
            } else {
                // create alert dialog
                new AlertDialog.Builder(getContext())
                        .setMessage(getContext().getResources().getString(R.string.LOGIN_TO_CREATE_POST))
                        .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The login result comes back through onActivityResult with
                                // LOGIN_REQUEST_CODE.
                                SignUpForkActivity.startForResult(FeedFragment.this, LOGIN_REQUEST_CODE, "activity_feed");
                            }
                        })
                        .setNegativeButton(R.string.CANCEL, null).show();

            }
        }
    }

    protected void startCreatePostActivity() {
        Intent intent = CreatePostActivity.createGuideContentTypeIntent(getContext());
        // NEW_TASK is added because the activity is started from a Context rather than from this
        // fragment.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LikeSyncCompleted event) {
        // A finished like sync, a like change or a user change each redraws every row, since any
        // visible card may show the changed state.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LikeUpdatedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenCreatePostEvent event) {
        // Lets other screens start the same flow, including the disabled-posting and login checks.
        openCreatePost();
    }


}
