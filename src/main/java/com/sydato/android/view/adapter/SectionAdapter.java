/*
 * Presents several independent sections as one flat list. A position is mapped by walking the
 * sections in insertion order and subtracting each section's count until the position falls inside
 * one. Each Section supplies its own count, items, row creation, binding, view type and enabled
 * state. Every adapter callback resolves the position to a SectionItem before delegating to the
 * section. Filtering is accepted but has no effect on the data.
 */
package com.sydato.android.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter<V> extends BaseAdapter implements Filterable {

    /**
     * Order of addition is the display order.
     */
    private final List<Section<? extends V>> sections = new ArrayList<Section<? extends V>>();

    public interface SectionView<V> {
        View createView(ViewGroup parent);

        void bindView(View view, V item);

        int getType(V item);

        boolean isEnabled(V item);
    }

    public interface SectionData<V> {
        int getCount();

        V getItem(int position);
    }

    public interface Section<V> extends SectionData<V>, SectionView<V> {
    }

    /**
     * Pairs a section with a position local to that section; a new one is created on each lookup
     * rather than stored.
     */
    public static class SectionItem<V> {
        private final Section<V> section;
        private final int position;

        private void bindView(View view) {
            section.bindView(view, getItem());
        }

        private View createView(ViewGroup parent) {
            return section.createView(parent);
        }

        private int getType() {
            return section.getType(getItem());
        }

        private boolean isEnabled() {
            return section.isEnabled(getItem());
        }

        public V getItem() {
            return section.getItem(position);
        }

        public Section<V> getSection() {
            return section;
        }

        private SectionItem(Section<V> section, int position) {
            this.section = section;
            this.position = position;
        }
    }

    private static class MockFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Reports one result while publishResults does nothing, so a filter request never
            // changes what the list shows.
            return new FilterResults() {{
                count = 1;
            }};
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        }
    }

    public void addSection(Section<? extends V> section) {
        sections.add(section);
        notifyDataSetChanged();
    }

    public void clear() {
        sections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int numItems = 0;
        // Sections with zero or negative counts add nothing, e.g. counts 3, 0 and 2 give 5.
        for (SectionData section : sections) {
            if (section.getCount() > 0) {
                numItems+=section.getCount();
            }
        }

        return numItems;
    }

    @Override
    public Filter getFilter() {
        return new MockFilter();
    }

    @Override
    public V getItem(int position) {
        return getSectionItem(position).getItem();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getSectionItem(position).getType();
    }

    public SectionItem<V> getSectionItem(int position) {
        // With no sections this returns null rather than throwing.
        if (sections.size() == 0) {
            return null;
        }

        int pos = 0;
        for (Section<? extends V> section : sections) {
            int nextPos = pos + section.getCount();
            // With counts 3 and 2, position 4 passes the first section (nextPos 3), then nextPos 5
            // > 4 selects the second section at local position 1.
            if (nextPos > position) {
                // Unchecked cast; items are read as V, which holds because a Section<? extends V>
                // yields subtypes of V.
                return new SectionItem<V>((Section<V>) section, position - pos);
            } else {
                pos = nextPos;
            }
        }

        // Reached when the position is at or past the total, e.g. position 5 with counts 3 and 2
        // reports the range 0<=p<=4.
        throw new IndexOutOfBoundsException(String.format("Expected position p : 0<=p<=%d. Found p=%d", pos -1, position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SectionItem<V> sectionItem = getSectionItem(position);

        View view = convertView;
        // A recycled view goes straight to the section's bindView. ListView only recycles views of
        // the same getItemViewType, so sections must return distinct types for incompatible
        // layouts.
        if (view == null) {
            view = sectionItem.createView(parent);
        }

        sectionItem.bindView(view);

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per section, at least 1; every getType result must lie between 0 and this
        // count minus 1.
        int count = sections.size();
        return count == 0 ? 1 : count;
    }

    @Override
    public boolean isEnabled(int position) {
        return getSectionItem(position).isEnabled();
    }
}
