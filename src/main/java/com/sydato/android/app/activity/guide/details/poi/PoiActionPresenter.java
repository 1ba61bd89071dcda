/*
 * Toggles a POI's to-do state from a row's button, against a set of added ids. Removing acts at
 * once. Adding first stores the POI's name and asks the view for a title dialog. The dialog calls
 * back onTodoTitleEntered, which adds the item under that name and updates the set. The view is
 * refreshed after either change.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.text.TextUtils;

import com.sydato.android.app.fragment.TodoDialogFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Adds a point of interest to the to-do list (asking for the item's title first) or removes it.
 */
public class PoiActionPresenter implements TodoDialogFragment.Listener {

    public interface View {
        void dismissDialog();

        void refresh();

        void showDialog(String poiId, String title);

        void showEmptyTitleError();
    }

    private final View view;
    private final PoiActionModel model;
    /**
     * Kept as passed and changed in place.
     */
    private final Set<Long> addedIds;
    /**
     * Keyed by the id string because the dialog hands ids back as strings, e.g. clicking POI 5
     * stores "5" with its name.
     */
    private final Map<String, String> poiNames = new HashMap<>();

    public PoiActionPresenter(View view, PoiActionModel model, Set<Long> addedIds) {
        this.view = view;
        this.model = model;
        this.addedIds = addedIds;
    }

    public boolean isAdded(long poiId) {
        return addedIds.contains(poiId);
    }

    /**
     * @param location where the POI is; the to-do item names the POI itself
     */
    public void onAddOrRemoveClick(long poiId, String name, String location) {
        if (isAdded(poiId)) {
            model.remove(poiId);
            addedIds.remove(poiId);
            view.refresh();
        } else {
            // The name waits here until the title comes back, because the dialog callback carries
            // only the id and the title.
            poiNames.put(String.valueOf(poiId), name);
            view.showDialog(String.valueOf(poiId), name);
        }
    }

    @Override
    public void onTodoTitleEntered(String poiId, String title) {
        // An empty title keeps the dialog open with an error and adds nothing.
        if (TextUtils.isEmpty(title)) {
            view.showEmptyTitleError();
            return;
        }
        // The stored name becomes the attachment name. An id never shown in a dialog gives null.
        model.add(Long.parseLong(poiId), title, poiNames.get(poiId));
        addedIds.add(Long.parseLong(poiId));
        view.dismissDialog();
        view.refresh();
    }
}
