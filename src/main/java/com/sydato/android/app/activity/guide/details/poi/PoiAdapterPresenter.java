/*
 * Drives a POI list from a PoiAdapterModel for the rows and a PoiActionModel for to-do state. Each
 * load, including the one in the constructor, reruns the query for the term. It also builds a new
 * PoiActionPresenter from freshly read added ids. Row and click methods read from these. A dialog
 * given the action presenter before a refresh keeps reporting to the one that refresh replaced.
 */
package com.sydato.android.app.activity.guide.details.poi;

import com.sydato.android.app.fragment.TodoDialogFragment;
import com.sydato.android.model.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows of a POI list or grid: the category's POIs, narrowed by the current search term, and
 * which of them are on the to-do list.
 */
public class PoiAdapterPresenter {

    public interface View {
        void navigateToDetails(long poiId);

        void refresh();
    }

    private final View view;
    private final PoiAdapterModel model;
    private final PoiActionPresenter.View actionView;
    private final PoiActionModel actionModel;

    private PoiActionPresenter actionPresenter;
    private List<PoiItem> items = new ArrayList<>();
    /**
     * Null after construction and set on each load.
     */
    private String currentSearchTerm;

    public PoiAdapterPresenter(View view, PoiAdapterModel model, PoiActionPresenter.View actionView, PoiActionModel actionModel) {
        this.view = view;
        this.model = model;
        this.actionView = actionView;
        this.actionModel = actionModel;
        // Rows and to-do state are loaded here, so getCount works straight after construction.
        load(null);
    }

    private void load(String term) {
        currentSearchTerm = term;
        items = model.getItems(term);
        // A new presenter on each load, so its id set matches the to-do list as it is now.
        actionPresenter = new PoiActionPresenter(actionView, actionModel, actionModel.getAddedIds());
    }

    public String getCurrentSearchTerm() {
        return currentSearchTerm;
    }

    public int getCount() {
        return items.size();
    }

    public PoiItem getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return getItem(position).getPoiId();
    }

    public boolean isAdded(int position) {
        return isAdded(getItemId(position));
    }

    public boolean isAdded(long poiId) {
        return actionPresenter.isAdded(poiId);
    }

    public void onClick(long poiId) {
        view.navigateToDetails(poiId);
    }

    public void onAddOrRemoveClick(long poiId, String name, String label) {
        actionPresenter.onAddOrRemoveClick(poiId, name, label);
    }

    /** Reloads the rows and their to-do state, e.g. when the screen shows again. */
    public void refresh(String term) {
        load(term);
        view.refresh();
    }

    public void search(String term) {
        // A search is a refresh with the new term.
        refresh(term);
    }

    public void setActionPresenterToFragment(TodoDialogFragment fragment) {
        // Hands over the presenter that is current now. A later load replaces it.
        fragment.setListener(actionPresenter);
    }
}
