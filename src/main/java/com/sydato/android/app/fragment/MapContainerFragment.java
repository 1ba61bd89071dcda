/*
 * Builds the map screen from the guide's database session. onCreateView picks the starting map,
 * showMap swaps in a fresh IndoorMapView with the map image and one tap target per region, and the
 * surrounding MapActivityView shows the selected region, the map dropdown and search. Taps on
 * targets reach showSelection through regionListener, and choosing a map in the dropdown reaches
 * showMap through mapListener. Search result clicks arrive as event-bus events while the fragment
 * is started; they either select a location on the map or open the session or POI screen.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sydato.android.R;
import com.sydato.android.model.EventSectionData;
import com.sydato.android.model.LocationSectionData;
import com.sydato.android.model.MapParams;
import com.sydato.android.model.PoiSectionData;
import com.sydato.android.model.RegionSelection;
import com.sydato.android.view.IndoorMapView;
import com.sydato.android.view.MapActivityView;
import com.sydato.android.view.MapSpinner;
import com.sydato.android.view.MapView;
import com.sydato.module_common.fragment.ModuleFragment;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guide.GuideRegion;
import com.sydato.persistence.guide.GuideRegionDao;
import com.sydato.util.BitmapDecoder;
import com.sydato.util.router.UriLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.List;

/**
 * The guide's indoor maps: the map image with its locations as tap targets, a dropdown to switch maps and a
 * search over sessions, POIs and locations. Opens on the map and location its arguments name (MapParams),
 * else on the first map.
 */
public class MapContainerFragment extends ModuleFragment {

    /**
     * Size limit passed to the bitmap decoder for map images.
     */
    private static final int MAX_MAP_SIZE = 2048;

    private DaoSession session;
    private MapActivityView mapActivityView;
    private FrameLayout mapContainer;
    private IndoorMapView mapView;
    /**
     * The map whose view is showing; it stays null until showMap runs, and selectLocation relies
     * on it being set.
     */
    private GuideMap currentMap;

    private final MapView.Listener<GuideRegion> regionListener = new MapView.Listener<GuideRegion>() {
        @Override
        public void onSelected(GuideRegion region) {
            showSelection(region);
        }

        @Override
        public void onUnselected() {
            mapActivityView.showNoSelection();
        }

        // Moving from one region to another refreshes the selection panel the same way as a first
        // selection.
        @Override
        public void onSelectionChanged(GuideRegion region) {
            showSelection(region);
        }
    };

    private final MapActivityView.Listener mapListener = new MapActivityView.Listener() {
        @Override
        public void onMapSelected(GuideMap map) {
            // Picking the map that is already shown is ignored, so its view and selection are not
            // rebuilt.
            if (currentMap == null || !currentMap.getId().equals(map.getId())) {
                showMap(map);
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_map_container, container, false);
        mapContainer = (FrameLayout) root.findViewById(R.id.mapContainer);
        session = getGuide().getDatabase(getContext()).getSession();

        // The cast and the action bar access assume an AppCompatActivity with a support action
        // bar; otherwise this throws.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setCustomView(R.layout.view_map_search);

        mapActivityView = new MapActivityView(root, getGuide(), activity);
        mapActivityView.setListener(mapListener);

        MapParams params = new MapParams(getArguments());
        // A map id of 0 or less, or one that does not load, falls back to the lowest-ranked map;
        // with no maps at all nothing is shown.
        GuideMap map = params.getMapId() > 0 ? session.getGuideMapDao().load((long) params.getMapId()) : null;
        if (map == null) {
            List<GuideMap> maps = session.getGuideMapDao().queryBuilder().orderAsc(GuideMapDao.Properties.Rank).list();
            map = maps.isEmpty() ? null : maps.get(0);
        }
        if (map != null) {
            showMap(map);
            // This must run after showMap, because selectLocation compares against currentMap and
            // selects on the new mapView.
            if (params.hasLocationId()) {
                selectLocation(params.getLocationId());
            }
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Recycles the map view when the fragment's view goes away.
        if (mapView != null) {
            mapView.recycle();
        }
        super.onDestroyView();
    }

    private List<GuideRegion> getRegions(GuideMap map) {
        return session.getGuideRegionDao().queryBuilder()
                .where(GuideRegionDao.Properties.MapId.eq(map.getId()))
                .list();
    }

    private void showMap(GuideMap map) {
        // The old view is detached and recycled before a new one replaces it, so only one map view
        // is held at a time.
        if (mapView != null) {
            mapContainer.removeView(mapView);
            mapView.recycle();
        }
        currentMap = map;
        mapView = new IndoorMapView(getContext());
        mapContainer.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            mapView.setBitmap(getGuide().getBundle().getFilePath(map.getImage()), MAX_MAP_SIZE, 0f);
        } catch (BitmapDecoder.BitmapTooLargeException e) {
            Toast.makeText(getContext(), R.string.MAP_TOO_LARGE, Toast.LENGTH_SHORT).show();
        }
        mapView.display();
        mapView.initOverlays();

        List<GuideRegion> regions = getRegions(map);
        for (GuideRegion region : regions) {
            // Each region becomes a tap target with its stored x, y, width and height.
            mapView.addTarget(region, region.getX(), region.getY(), region.getWidth(), region.getHeight());
        }
        // The listener is attached only after all targets are in place.
        mapView.setListener(regionListener);

        mapActivityView.setSpinnerItem(new MapSpinner.MapSpinnerItem(map));
        // The region count is that of the newly shown map.
        mapActivityView.setRegionCount(regions.size());
    }

    private void showSelection(GuideRegion region) {
        mapActivityView.setSelection(new RegionSelection(region, session, getContext()));
        mapActivityView.showSelection();
    }

    /** Selects the location on the current map, else on the first map that has it. */
    private void selectLocation(long locationId) {
        List<GuideRegion> regions = session.getGuideRegionDao().queryBuilder()
                .where(GuideRegionDao.Properties.LocationId.eq(locationId))
                .list();
        if (regions.isEmpty()) {
            return;
        }
        // Starts with the first region for the location; the loop replaces it with a region on the
        // current map (the last such region if there are several), so the map is switched only
        // when the location is not on it.
        GuideRegion region = regions.get(0);
        for (GuideRegion r : regions) {
            if (r.getMapId().longValue() == currentMap.getId()) {
                region = r;
            }
        }
        if (region.getMapId().longValue() != currentMap.getId()) {
            // showMap replaces mapView, so the selection below lands on the newly shown map.
            showMap(session.getGuideMapDao().load((long) region.getMapId()));
        }
        mapView.setSelection(Collections.singletonList(region));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, R.id.search, Menu.NONE, R.string.SEARCH)
                .setIcon(R.drawable.ic_search_24)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.search) {
            mapActivityView.openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bus handlers run on the main thread and only while the fragment is between onStart and
     * onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationSectionData.ItemClick event) {
        mapActivityView.closeSearch();
        selectLocation(event.item.getLocationId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventSectionData.ItemClick event) {
        mapActivityView.closeSearch();
        UriLauncher.launch(String.format("gb://guide/%d/event/?id=%d", getGuide().getGuideId(), event.item.eventId), getContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PoiSectionData.ItemClick event) {
        mapActivityView.closeSearch();
        UriLauncher.launch(String.format("gb://guide/%d/poi/?id=%d", getGuide().getGuideId(), event.item.poiId), getContext());
    }
}
