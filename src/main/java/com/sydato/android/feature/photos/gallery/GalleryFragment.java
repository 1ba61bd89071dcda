/*
 * Shows the photos of one album in a swipeable pager, loading them either from the network or from
 * a local album cache. When the view is created, the cache's last-checked time decides the path:
 * if it is older than a minute, an API fetch runs and its result is written to the cache and
 * shown; otherwise the cache is read on a background task that also merges the current user's like
 * states. Both paths end in setView, which sorts the list, hides the loading overlay and picks the
 * page to show. Pausing cancels the pending request and cache task, and each later resume reloads
 * from the cache. Page selections are reported as analytics events.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Like;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.cache.AlbumPhotoCache;
import com.sydato.persistence.cache.LikeCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryFragment extends ModuleFragment {
    /**
     * Cache data checked within the last minute is shown without a network call.
     */
    private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    private long guideId;
    private int albumId;
    private int photoId;
    private int selectedIndex;
    private boolean singlePhoto;
    /**
     * Cleared on the first pause, so onResume reloads only after a return to the screen and not on
     * first start, where onViewCreated already loads.
     */
    private boolean firstEntry = true;

    private ViewPager viewPager;
    private View loadingOverlay;
    private GalleryAdapter adapter;

    private PhotoApi photoApi;
    private Call<List<AlbumPhoto>> currentCall;
    private Callback<List<AlbumPhoto>> getAlbumCallback = new Callback<List<AlbumPhoto>>() {
        @Override
        public void onResponse(Call<List<AlbumPhoto>> call, Response<List<AlbumPhoto>> response) {
            // Cleared so that onPause does not cancel a call that has already finished.
            currentCall = null;
            if (response.body() != null) {
                //noinspection ConstantConditions
                List<AlbumPhoto> photos = response.body();
                // The fresh list is stored before it is shown, so a later resume that reads the
                // cache sees it.
                new AlbumPhotoCache(getContext(), albumId).updateCache(photos, true);
                setView(photos);

            } else {
                // A response without a body closes the whole gallery screen.
                getActivity().finish();
            }
        }

        @Override
        public void onFailure(Call<List<AlbumPhoto>> call, Throwable t) {
            // A failed request falls back to whatever the cache holds.
            refreshFromCache(getActivity());
        }
    };

    /**
     * Example: a last check 90 000 ms ago exceeds the 60 000 ms interval, so a fetch is needed;
     * exactly 60 000 ms is not enough.
     */
    private boolean needsCacheUpdate(AlbumPhotoCache cache) {
        return System.currentTimeMillis() - cache.getLastTimeChecked() > UPDATE_INTERVAL_MS;
    }

    private AsyncTask<Void, Void, List<AlbumPhoto>> loadFromCacheTask;

    /**
     * Reads the cache off the main thread; the context argument is used for the like cache, while
     * the album cache uses the fragment's own context.
     */
    private void refreshFromCache(final Context context) {
        loadFromCacheTask = new AsyncTask<Void, Void, List<AlbumPhoto>>() {
            @Override
            protected List<AlbumPhoto> doInBackground(Void... voids) {
                if (isCancelled()) return null;
                List<AlbumPhoto> photos = new AlbumPhotoCache(getContext(), albumId).getPhotos(true);
                // Like states are merged only when there are photos and a signed-in user; photos
                // without a stored like keep their own flag.
                if (photos != null && !photos.isEmpty() && GlobalsUtil.CURRENT_USER != null) {
                    LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);
                    if (likeCache != null) {
                        for (AlbumPhoto photo : photos) {
                            Like like = likeCache.getLike(photo);
                            if (like != null) {
                                photo.setIsLiked(like.getLiked());
                            }
                        }
                    }
                }
                return photos;
            }

            @Override
            protected void onPostExecute(List<AlbumPhoto> albumPhotos) {
                super.onPostExecute(albumPhotos);

                // A task cancelled in onPause never touches the views.
                if (!isCancelled()) {
                    setView(albumPhotos);
                }
            }
        };
        loadFromCacheTask.execute();
    }

    /**
     * Null input, such as the result of a cancelled cache read, leaves the loading overlay
     * showing.
     */
    private void setView(List<AlbumPhoto> photos) {
        if (photos == null) {
            return;
        }

        // The list is sorted before indexing, so selectedIndex refers to positions in sorted
        // order.
        PhotoAlbumUtil.sortByMostRecentlyUploaded(photos);
        loadingOverlay.setVisibility(View.GONE);
        // In single-photo mode the adapter gets a one-element list holding the photo whose id
        // matches photoId.
        if (singlePhoto) {
            // Ignore any passed-in selected index
            selectedIndex = 0;

            // Get the one photo we need
            for (AlbumPhoto photo : photos) {
                if (photo.getId() == photoId) {
                    adapter.setPhotos(Arrays.asList(photo), albumId);
                    break;
                }
            }
        } else {
            adapter.setPhotos(photos, albumId);

            // find the selected index from the photos
            if (selectedIndex < 0) {
                for (int i = 0; i < photos.size(); i++) {
                    AlbumPhoto photo = photos.get(i);
                    if (photo != null && photoId == photo.getId()) {
                        selectedIndex = i;
                        break;
                    }
                }
            } else {
                viewPager.setCurrentItem(selectedIndex, false);
            }
        }

        // Applies the resolved index without a scroll animation.
        viewPager.setCurrentItem(selectedIndex, false);
    }

    private void trackPhotoView(AlbumPhoto photo) {
        TrackerEvent event = new TrackerEventBuilder()
                .setEvent("PhotoView")
                .addProperty("photo_id", photo.getId())
                .addProperty("guide_id", guideId)
                .build();

        AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
    }

    /**
     * Each selected page is reported as a PhotoView event carrying the photo id and the guide id.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            try {
                GalleryAdapter.PhotoPage photoPage = adapter.getItem(position);

                AlbumPhoto photo = photoPage.getPhoto();
                trackPhotoView(photo);

            } catch (IndexOutOfBoundsException e) {
                // A position outside the adapter's range is ignored and sends no event.
                return;
            }
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) { }

        @Override
        public void onPageScrollStateChanged(int state) { }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fields such as firstEntry and selectedIndex across
        // configuration changes.
        setRetainInstance(true);
        super.init(GlobalsUtil.GUIDE);

        Bundle args = getArguments();
        this.albumId = args.getInt(GalleryActivity.KEY_ALBUM_ID);
        this.photoId = args.getInt(GalleryActivity.KEY_PHOTO_ID);
        this.guideId = args.getLong(GalleryActivity.KEY_GUIDE_ID);
        this.singlePhoto = args.getBoolean(GalleryActivity.KEY_SINGLE_PHOTO);
        // -1 marks that no starting index was passed, so setView looks the index up by photoId.
        this.selectedIndex = args.getInt(GalleryActivity.KEY_INDEX, -1);

        photoApi = RetrofitProvider.newApi(PhotoApi.class, Settings.getAPIHost(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gallery, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        firstEntry = false;

        // Both pending loads are stopped so that neither result arrives while paused; cancel(true)
        // may also interrupt the background read.
        if (loadFromCacheTask != null) {
            loadFromCacheTask.cancel(true);
        }
        if (currentCall != null) {
            currentCall.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!firstEntry) {
            refreshFromCache(getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.photo_gallery_view_pager);
        loadingOverlay = view.findViewById(com.sydato.apps.kafka.android.R.id.loadingOverlay);
        adapter = new GalleryAdapter(getActivity());
        // The adapter is attached before any load starts, so setView can fill it.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
        if (needsCacheUpdate(cache)) {
            // Without a current guide, an empty product identifier is sent.
            currentCall = photoApi.getAlbum(GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "", albumId);
            currentCall.enqueue(getAlbumCallback);

        } else {
            refreshFromCache(getActivity());
        }
    }

    /**
     * The fragment adds no menu items here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

}
