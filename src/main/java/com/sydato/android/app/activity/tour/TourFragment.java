/*
 * Hosts the tour overview layout and forwards fragment lifecycle events to its embedded Google
 * MapView. Before inflating, it puts the current guide's params into the activity intent when the
 * intent has no extras. The tour id is parsed from the "id" argument string. Map state is saved in
 * a nested bundle under MAP_BUNDLE and read back from it, falling back to the whole saved state.
 */
package com.sydato.android.app.activity.tour;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;
import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

public class TourFragment extends GuideFragment {
    private final String MAP_BUNDLE = "mapViewInstanceState";

    private MapView mapView;
    private long tourId;

    /**
     * Puts the current guide's params back into the activity intent when its extras are missing.
     */
    private void addGuideParamsIfExtrasMissing() {
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() == null) {
            Intent intent = getActivity().getIntent();
            Guide guide = GlobalsUtil.GUIDE;

            if (guide != null) {
                new GuideParams(guide.getProductIdentifier(), guide.getGuideId()).setAsExtras(intent);
            }

            getActivity().setIntent(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        addGuideParamsIfExtrasMissing();

        TourOverviewContainerView containerView = (TourOverviewContainerView) inflater.inflate(
                R.layout.view_tour_overview, container, false);

        // A missing or empty "id" argument gives 0; a non-numeric string makes Long.parseLong
        // throw NumberFormatException.
        tourId = (TextUtils.isEmpty(getArguments().getString("id")))
                ? 0 : Long.parseLong(getArguments().getString("id"));

        // The container receives the tour id only when it is positive.
        if (tourId > 0) {
            containerView.setTourId(tourId);
        }

        mapView = (MapView) containerView.findViewById(R.id.mapView);

        if (savedInstanceState == null) {
            mapView.onCreate(savedInstanceState);

        } else {
            // When no nested map bundle is present, the whole saved state is handed to the map.
            Bundle mapViewSavedInstanceState = savedInstanceState.getBundle(MAP_BUNDLE) != null ?
                    savedInstanceState.getBundle(MAP_BUNDLE) : savedInstanceState;

            mapView.onCreate(mapViewSavedInstanceState);
        }

        return containerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        // The map is paused before the fragment itself, the reverse of the order used in onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map writes into a copy of outState that is then stored under MAP_BUNDLE, keeping the
        // map's keys apart from the fragment's own.
        Bundle mapViewSaveState = new Bundle(outState);
        mapView.onSaveInstanceState(mapViewSaveState);
        outState.putBundle(MAP_BUNDLE, mapViewSaveState);

        super.onSaveInstanceState(outState);
    }
}
