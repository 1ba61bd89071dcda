/*
 * Wires up the map screen: a dropdown of the guide's maps, a region selection panel and a search
 * view held in the action bar. The constructor opens the guide database session, fills a
 * MapSpinner from GuideMap rows sorted by Rank, and connects the SelectionView. It then takes the
 * action bar's custom view as the MapSearchView and hides it until search is opened. Spinner
 * clicks are forwarded to the optional Listener, and selection clicks open the region with the
 * cached guideId. Closing the search hides the custom view again through searchListener.
 */
package com.sydato.android.view;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.sydato.android.model.RegionSelection;
import com.sydato.chat.R;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.ActionBarUtil;

import org.greenrobot.greendao.query.QueryBuilder;

/** Controller for the map activity view */
public class MapActivityView {

    private final Context context;
    private final GuideMapDao mapDao;
    private final MapSpinner mapSpinner;
    private final DaoSession session;
    private final AppCompatActivity activity;
    private final Guide guide;
    /**
     * Cached once so selection clicks do not have to ask the guide again.
     */
    private final int guideId;

    private ActionBar actionBar;
    private MapActivityView.Listener listener;
    private final SelectionView selectionView;
    private MapSearchView searchView;

    /**
     * Only closing reacts: it hides the action bar's custom view, which openSearch shows again.
     */
    private final BaseMapSearchView.Listener searchListener = new BaseMapSearchView.Listener() {

        @Override public void onClose() {
            actionBar.setDisplayShowCustomEnabled(false);
        }

        @Override
        public void onOpen() {

        }
    };

    private final SelectionView.Listener selectionListener = new SelectionView.Listener() {
        @Override
        public void onClick(RegionSelection selection) {
            // Opens the clicked region in the context of this guide, using the activity as
            // context.
            selection.open(guideId, context);
        }
    };

    private final HeaderSpinner.Listener<MapSpinner.MapSpinnerItem> spinnerListener = new HeaderSpinner.Listener<MapSpinner.MapSpinnerItem>() {
        @Override
        public void onItemClicked(MapSpinner.MapSpinnerItem item) {
            // The listener is optional; spinner clicks made before setListener is called are
            // dropped.
            if (hasListener()) {
                listener.onMapSelected(item.getMap());
            }
        }
    };

    /** Notified of when maps are selected from the dropdown. */
    public interface Listener {

        void onMapSelected(GuideMap map);
    }

    /**
     * Order matters: mapDao must be set before initMapSpinner runs its query, and activity and
     * guide must be set before initSearchViewAndBar reads them.
     */
    public MapActivityView(View container, Guide guide, AppCompatActivity activity) {
        final GuideDatabase db = guide.getDatabase(activity);
        this.activity = activity;
        this.context = activity;
        this.session = db.getSession();
        this.mapDao = session.getGuideMapDao();
        this.mapSpinner = initMapSpinner(container);
        this.selectionView = initSelectionView(container);
        this.guide = guide;
        this.guideId = guide.getGuideId();
        initSearchViewAndBar();
    }

    /**
     * Are we bound to a {@link com.sydato.android.view.MapActivityView.Listener}?
     * @return true if we are bound to a {@link com.sydato.android.view.MapActivityView.Listener}, false otherwise
     */
    private boolean hasListener() {
        return this.listener != null;
    }

    private ActionBar initActionBar(AppCompatActivity activity) {
        return activity.getSupportActionBar();
    }

    /**
     * Given the container, instantiate and initialize a {@link com.sydato.android.view.MapSpinner}.
     * @param container the top-level container for the maps feature
     * @return the initialized {@link com.sydato.android.view.MapSpinner} object
     */
    private MapSpinner initMapSpinner(View container) {
        // initialize the spinner
        AppCompatSpinner spinner = (AppCompatSpinner) container.findViewById(com.sydato.android.R.id.spinner_container).findViewById(R.id.spinner);
        // Wraps the spinner found inside the spinner container and routes its item clicks to
        // spinnerListener.
        MapSpinner mapSpinner = new MapSpinner(spinner);
        mapSpinner.setListener(this.spinnerListener);

        // Maps are listed in ascending Rank order; if there are no GuideMap rows, the spinner gets
        // no items.
        QueryBuilder<GuideMap> where = mapDao.queryBuilder();
        where.orderAsc(GuideMapDao.Properties.Rank);

        // add all the items
        for (GuideMap guideMap : where.list()) {
            MapSpinner.MapSpinnerItem spinnerItem = new MapSpinner.MapSpinnerItem(guideMap);
            mapSpinner.addItem(spinnerItem);
        }

        return mapSpinner;
    }

    private MapSearchView initSearchView(Guide guide, GuideDatabase db) {
        // The activity's support action bar must already hold a MapSearchView as its custom view,
        // or this cast fails.
        MapSearchView searchView = (MapSearchView) this.actionBar.getCustomView();
        // The search bar starts hidden; openSearch is what shows it.
        this.actionBar.setDisplayShowCustomEnabled(false);
        searchView.setGuide(guide);
        searchView.setDatabase(db);
        searchView.setListener(searchListener);
        return searchView;
    }

    private void initSearchViewAndBar() {
        this.actionBar = initActionBar(this.activity);
        ActionBarUtil.setHomeButton(this.context, this.actionBar);
        // The database is fetched again from the guide rather than reusing the one opened in the
        // constructor.
        this.searchView = initSearchView(this.guide, this.guide.getDatabase(this.context));
    }

    private SelectionView initSelectionView(View container) {
        View view = container.findViewById(com.sydato.android.R.id.selection_view);
        SelectionView selectionView = new SelectionView(view);
        selectionView.setListener(this.selectionListener);
        return selectionView;
    }

    /**
     * Returns true only if a search was open and has now been closed, and false if nothing
     * changed.
     */
    public boolean closeSearch() {
        if (searchView.isOpen()) {
            searchView.close();
            return true;
        }
        return false;
    }

    public void hideSelection() {
        selectionView.hide();
    }

    /** show the search view */
    public void openSearch() {
        // Setup runs again on every open, so the search view receives a fresh results view through
        // setDatabase before it is shown.
        initSearchViewAndBar();
        actionBar.setDisplayShowCustomEnabled(true);
        searchView.open();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRegionCount(int regionCount) {
        selectionView.setRegionCount(regionCount);
        // Any regions means the panel shows its empty-selection state; zero regions hides the
        // panel entirely.
        if (regionCount > 0) {
            showNoSelection();
        } else {
            hideSelection();
        }
    }

    public void setSelection(RegionSelection selection) {
        selectionView.setSelection(selection);
    }

    public void setSpinnerItem(MapSpinner.MapSpinnerItem item) {
        mapSpinner.setSelectedItem(item);
    }

    public void showNoSelection() {
        selectionView.showNoSelection();
    }

    public void showSelection() {
        selectionView.show();
    }
}
