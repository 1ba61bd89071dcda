/*
 * List-backed section data for SectionAdapter; items are read by index and counted from the list.
 */
package com.sydato.android.model;

import com.sydato.android.view.adapter.SectionAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListSectionData<V> implements SectionAdapter.SectionData<V> {
    private final List<V> items;

    public ListSectionData() {
        this.items = new ArrayList<V>();
    }

    public ListSectionData(List<V> items) {
        // Keeps the given list itself without copying it, so later changes to that list show
        // through.
        this.items = items;
    }

    public void add(V data) {
        items.add(data);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public V getItem(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
        return items.get(index);
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }
}
