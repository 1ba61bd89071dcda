/*
 * Shows an album's photos in a grid that is filled from the photo API or from a local per-album
 * cache. refresh chooses between a network fetch and the cache. Network results go through
 * setLikeInfoAndShow, which fills in like state off the main thread, shows the sorted list and
 * writes it back to the cache. refreshFromCache reads the cache and overlays the current user's
 * likes instead. Both paths end in onFinishedLoading, and EventBus events trigger refreshes,
 * remove deleted photos or open the gallery; registration happens in onCreate or onViewCreated and
 * ends in onDetach.
 */
package com.sydato.android.feature.photos.album;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.android.feature.photos.upload.PhotoUploader;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Like;
import com.sydato.module_common.Sharer;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.cache.AlbumPhotoCache;
import com.sydato.persistence.cache.LikeCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.ToastUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unused")
public class AlbumFragment extends GuideFragment {
    public static final int PHOTO_UPLOAD_LOGIN_REQUEST_CODE = 13;
    /**
     * Cached data at least this old (five minutes) forces a network fetch in refresh; e.g. a last
     * check 6 minutes ago gives 360000 >= 300000 ms, so the API is called.
     */
    static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);

    PhotoApi photoApi;
    PhotoUploader photoUploader;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionButton fab;
    AlbumRecyclerViewAdapter adapter;
    View emptyView;
    /**
     * Kept so onPause can cancel an in-flight cache load or like-info task.
     */
    AsyncTask<Void, Void, List<AlbumPhoto>> loadFromCacheTask;
    AsyncTask<Void, Void, List<AlbumPhoto>> setLikeInfoAndShowTask;
    /**
     * Album id narrowed from Album.id, or -1 when the arguments hold no Album; it keys the cache
     * and the uploader and filters DELETED events.
     */
    int albumId;
    /**
     * When true, the first photo of the next successful network response is reported as the
     * uploaded photo, and the flag is then cleared.
     */
    boolean trackPhotoUpload = false;
    /**
     * Turns false at the first pause, so onResume reloads from the cache only on later returns; on
     * the first showing, onViewCreated has already called refresh.
     */
    private boolean firstEntry = true;
    AppCompatActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes, so onCreate runs once
        // while onViewCreated runs again for each new view hierarchy.
        setRetainInstance(true);

        activity = (AppCompatActivity) getActivity();

        // Arguments are the copied activity extras; the Album may be missing.
        Album album = Album.fromBundle(getArguments());
        albumId = album != null ? (int) album.id : -1;
        photoUploader = new PhotoUploader(albumId);

        photoApi = RetrofitProvider.newApi(PhotoApi.class, Settings.getAPIHost(getContext()));

        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only add the avatar menu once
        if (com.sydato.persistence.buildType.Build.isLoginEnabled(getContext()) && menu.findItem(R.id.avatarMenu) == null) {
            inflater.inflate(R.menu.avatar_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoEvent event) {
        switch (event.getEventType()) {
            case UPLOAD_SUCCESS:
                refresh(true);
                break;
            case UPLOAD_FAILURE:
                ToastUtil.showToastBottom(getContext(), R.string.UPLOAD_PHOTO_ERROR);
                break;
            case DELETED:
                if (event.getAlbumId() == albumId) {
                    AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
                    AlbumPhoto photo = cache.getPhoto(event.getPhotoId());
                    if (photo != null) {
                        cache.delete(photo);
                    }
                    adapter.removePhotoById(event.getPhotoId());
                }
                break;
        }
    }

    private void attachViewTreeObserver(final View view) {
        // Sets the grid's span count from the view width once it has been laid out
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Integer division of width by item size; e.g. 1080 px wide with 350 px items
                // gives 3 columns.
                layoutManager.setSpanCount(view.getWidth() / getResources().getDimensionPixelOffset(R.dimen.photo_album_item_size));
                // The listener removes itself after its first call, so the span count is computed
                // once per view; older platform versions need the older removal method.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private boolean canUpload() {
        // The flag arrives as a string extra; a missing value or anything other than "true" (case
        // ignored) yields false.
        return Boolean.parseBoolean(getArguments().getString("upload"));
    }

    @Override
    public void onPause() {

        // Cancelling keeps the tasks' onPostExecute from updating the adapter after the pause, and
        // their isCancelled checks end their loops early.
        if (loadFromCacheTask != null) {
            loadFromCacheTask.cancel(true);
        }

        if (setLikeInfoAndShowTask != null) {
            setLikeInfoAndShowTask.cancel(true);
        }

        firstEntry = false;

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstEntry) {
            refreshFromCache(activity);
        }
    }

    private void onFinishedLoading() {
        // Skips the update when the views are not bound yet.
        if (swipeRefreshLayout == null || emptyView == null || recyclerView == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        // Visibility follows the adapter count: zero items shows the empty view and hides the
        // grid.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = view.findViewById(R.id.photos_swipe_container);
        recyclerView = view.findViewById(R.id.photos_recycler_view);
        fab = view.findViewById(R.id.photo_upload_fab);
        emptyView = view.findViewById(R.id.photo_album_empty);
        // Fetched again because a retained fragment can be attached to a new activity after
        // onCreate.
        activity = (AppCompatActivity) getActivity();
        // onDetach unregisters, so a reattached fragment registers again here; the check avoids a
        // second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        fab.setOnClickListener(v -> uploadPhoto());
        setTitle();
        ActionBarUtil.setHomeButton(getContext(), activity.getSupportActionBar());

        // The upload button is only made visible here, when the upload flag is true.
        if (canUpload()) {
            fab.setVisibility(View.VISIBLE);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.setHasFixedSize(true);
        // Starts with 3 columns until the layout listener sets the span count from the real width.
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AlbumRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        // The first load uses the cache unless it is empty or stale.
        refresh();

        attachViewTreeObserver(view);
    }

    private void setTitle() {
        // get instance of the album info object
        Album album = Album.fromBundle(getArguments());
        // Looks up the name with id -1 when no Album is present.
        String eventTitle = PhotoAlbumUtil.getPhotoAlbumName(getContext(), album != null ? album.id : -1);

        // The title is hidden when the name lookup yields null or an empty string.
        if (!TextUtils.isEmpty(eventTitle)) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            activity.getSupportActionBar().setTitle(eventTitle);
        } else {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Allows the photo album fragment to know that it should track the photo upload
     */
    public void setTrackPhotoUpload(boolean trackPhotoUpload) {
        this.trackPhotoUpload = trackPhotoUpload;
    }

    /**
     * Reports at most once per setTrackPhotoUpload(true): the flag is cleared first, then the
     * queued "PhotoUpload" event, if any, gets the photo and guide properties.
     */
    private void trackPhotoUpload(AlbumPhoto photo) {
        if (this.trackPhotoUpload && photo != null) {
            this.setTrackPhotoUpload(false);
            TrackerEvent trackerEvent = AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");

            if (trackerEvent != null) {
                AnalyticsTrackerUtil.trackEvent(trackerEvent.addProperty("photo_id", photo.getId())
                    .addProperty("guide_id", GlobalsUtil.GUIDE), GlobalsUtil.GUIDE_OWNER_ID);
            }
        }
    }

    @Override
    protected Sharer.Shareable getShareable() {
        return new AlbumShareable(getContext(), albumId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The uploader handles the result first; only results it does not handle reach the parent.
        if (!photoUploader.handleActivityResult(requestCode, resultCode, data, this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches from the network when forced, when the cache is empty, or when the last check is at
     * least UPDATE_INTERVAL_MS old; otherwise shows the cached photos.
     */
    private void refresh(boolean forceRefresh) {
        AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);

        if (forceRefresh || cache.count() <= 0 || (System.currentTimeMillis() - cache.getLastTimeChecked()) >= UPDATE_INTERVAL_MS) {
            swipeRefreshLayout.setRefreshing(true);
            // The product identifier is an empty string when no guide is set; the response arrives
            // in getAlbumCallback.
            photoApi.getAlbum(GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "", albumId).enqueue(getAlbumCallback);
        } else {
            refreshFromCache(getContext().getApplicationContext());
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LikeSyncCompleted event) {
        // If the likes are being synced, it would be good to display the changes in the view
        // and re-query the photos.
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        // If the current user has been updated, then refresh from the cache
        // so the personalized photo likes are displayed.
        refreshFromCache(getContext().getApplicationContext());
    }
    
    /**
     * A null body ends loading without changing the list; a failed call falls back to the cache,
     * unless the fragment is no longer attached.
     */
    Callback<List<AlbumPhoto>> getAlbumCallback = new Callback<List<AlbumPhoto>>() {
        @Override
        public void onResponse(Call<List<AlbumPhoto>> call, Response<List<AlbumPhoto>> response) {
            if (response == null || response.body() == null) {
                onFinishedLoading();
                return;
            }
            
            final List<AlbumPhoto> photos = response.body();
            if (photos != null) {
                if (!photos.isEmpty()) {
                    // The first element of the unsorted response is the photo reported to upload
                    // tracking.
                    trackPhotoUpload(photos.get(0));
                }
                setLikeInfoAndShow(photos);
            }
        }

        @Override
        public void onFailure(Call<List<AlbumPhoto>> call, Throwable t) {
            if (getContext() == null) return;
            refreshFromCache(getContext().getApplicationContext());
        }
    };

    /**
     * Writes in the background; a null list clears the album's cache instead of updating it.
     */
    private void updateCache(final List<AlbumPhoto> photos) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
                if (photos != null) {
                    cache.updateCache(photos, true);
                } else {
                    cache.deleteAll();
                }

                return null;
            }
        }.execute();
    }

    private void setLikeInfoAndShow(final List<AlbumPhoto> photos) {
        // Returns without work when the fragment is detached; the background loop uses the
        // application context.
        if (getContext() == null) return;
        final Context context = getContext().getApplicationContext();

        setLikeInfoAndShowTask = new AsyncTask<Void, Void, List<AlbumPhoto>>() {
            @Override
            protected List<AlbumPhoto> doInBackground(Void... params) {
                if (!isCancelled()) {
                    // Like state and like counts are only recomputed when there is a current user;
                    // otherwise the photos pass through unchanged.
                    if (photos != null && !photos.isEmpty() && GlobalsUtil.CURRENT_USER != null) {
                        // Set the like information to users 'likes'
                        for (AlbumPhoto photo : photos) {
                            if (isCancelled()) {
                                // A cancelled task does not reach onPostExecute, so this null
                                // never reaches the adapter.
                                return null;
                            }
                            if (photo != null) {
                                boolean like = LikeUtil.isLiked(context, photo);
                                photo.setIsLiked(like);
                                int likeCount = LikeUtil.getLikeCount(context, photo);
                                photo.setLikeCount(likeCount);
                            }
                        }
                    }
                }
                return photos;
            }

            @Override
            protected void onPostExecute(List<AlbumPhoto> photos) {
                super.onPostExecute(photos);

                if (!isCancelled()) {
                    // Shows the list, then stores it with the like info just computed so later
                    // cache loads start from it.
                    adapter.sortAndSetItems(photos);

                    updateCache(photos);

                    onFinishedLoading();
                }
            }
        };
        setLikeInfoAndShowTask.execute();
    }

    private void refreshFromCache(final Context appContext) {
        // The spinner stays on until onFinishedLoading runs in onPostExecute.
        swipeRefreshLayout.setRefreshing(true);
        loadFromCacheTask = new AsyncTask<Void, Void, List<AlbumPhoto>>() {
            @Override
            protected List<AlbumPhoto> doInBackground(Void... params) {
                List<AlbumPhoto> photos = null;

                if (!isCancelled()) {
                    AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
                    photos = cache.getPhotos(true);
                    // Only likes found in the current user's like cache override a photo's liked
                    // state; like counts are not updated on this path.
                    if (!isCancelled() && photos != null && !photos.isEmpty() && GlobalsUtil.CURRENT_USER != null) {
                        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(appContext);
                        if (likeCache != null) {
                            for (AlbumPhoto photo : photos) {
                                if (isCancelled()) {
                                    return null;
                                }
                                Like like = likeCache.getLike(photo);
                                if (like != null) {
                                    photo.setIsLiked(like.getLiked());
                                }
                            }
                        }
                    }
                }

                return photos;
            }

            @Override
            protected void onPostExecute(List<AlbumPhoto> photos) {
                super.onPostExecute(photos);
                if (!isCancelled()) {
                    // A null list leaves the grid unchanged but still ends loading.
                    if (photos != null) {
                        adapter.sortAndSetItems(photos);
                    }

                    onFinishedLoading();
                }
            }
        };
        loadFromCacheTask.execute();
    }

    private void refresh() {
        refresh(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final AlbumPhotoClickedEvent clickedEvent) {
        // Opens the gallery at the clicked photo and passes its grid position as the "index"
        // extra.
        Intent intent = GalleryActivity.newIntent(clickedEvent.getPhoto().getId(), clickedEvent.getPhoto().getAlbumId(), GlobalsUtil.GUIDE_ID, false, activity);
        intent.putExtra("index", clickedEvent.getPosition());
        activity.startActivity(intent);
    }

    void uploadPhoto() {
        photoUploader.uploadPhoto(this, true);
    }
}
