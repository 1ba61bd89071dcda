package com.sydato.bindableadapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * This class manages an internal data set for data which is separated into sections with headers. You just need to
 * call "set" methods and resolve data changes into a flattened list of items instead of managing sections and section
 * headers and their position yourself.
 *
 * It also keeps track of section header positions and allows you to get the header text.
 */
public class BindableHeaderAdapterManager<DATA> {

    public interface Listener {
        void notifyDataSetChanged();
        void notifyItemRangeInserted(int positionStart, int itemCount);
        void notifyItemRangeRemoved(int positionStart, int itemCount);
    }

    private static final int SECTION = 0;
    private static final int ITEM = 1;

    private Listener listener;

    /**
     * Indexed by section and kept parallel to dataSet. A position of -1 means the section is empty
     * and its header takes no row.
     */
    private List<SectionHeader> sectionHeaders = new ArrayList<>();
    /**
     * Maps a header's flattened position to its section index. Hidden headers all share key -1, so
     * only the last of them is kept.
     */
    private HashMap<Integer, Integer> sectionHeaderLocationMap = new LinkedHashMap<>();
    /**
     * Positions where shouldDecorate returns false: each visible header and the row just before
     * it.
     */
    private Set<Integer> nonDividerItems = new HashSet<>();
    private List<List<DATA>> dataSet = new ArrayList<>();

    public BindableHeaderAdapterManager(Listener listener) {
        this.listener = listener;
    }

    private class SectionHeader {
        private String text;
        private int position;

        public SectionHeader(String text, int position) {
            this.text = text;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public String getText() {
            return text;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private int getDataSetCount() {
        int count = 0;
        for (List<DATA> items : dataSet) {
            count += items.size();
        }
        return count;
    }

    /**
     * Only visible headers (position > -1) occupy a row in the flattened list.
     */
    private int getHeaderCount() {
        int headerCount = 0;
        for (SectionHeader sectionHeader : sectionHeaders) {
            if (sectionHeader.getPosition() > -1)
                headerCount++;
        }
        return headerCount;
    }

    /**
     * Offset of a flattened position inside its section, e.g. header at 5 and position 7 gives
     * item index 1.
     */
    private int getItemSectionIndex(int sectionIndex, int itemIndex) {
        return itemIndex - sectionHeaders.get(sectionIndex).getPosition() - 1;
    }

    /**
     * Returns the section index whose header sits at this flattened position, or -1 if no header
     * is there.
     */
    private int getSectionHeader(int itemIndex) {
        if (sectionHeaderLocationMap.keySet().contains(itemIndex)) {
            return sectionHeaderLocationMap.get(itemIndex);
        }
        return -1;
    }

    /**
     * Must run after the items were appended to dataSet. changeCount is the number appended and
     * grows by one when the header becomes visible. Example: the nearest visible earlier header is
     * at 3 with 2 items, so a newly shown header goes to 6. For an existing header at 4 that now
     * holds 3 items (2 new), insertion starts at 4+1+3-2 = 6.
     */
    private void onItemsAddedToSection(int sectId, int changeCount) {
        int insertPosition;

        //determining if the section's header was empty before
        if (sectionHeaders.get(sectId).getPosition() < 0) {

            //counting the offset to the new position considering previous sections
            insertPosition = 0;
            // Sections are scanned in order, so the last assignment comes from the nearest visible
            // preceding section. With none, the header lands at 0.
            for (int sectIt = 0; sectIt < sectId; sectIt++) {
                if (sectionHeaders.get(sectIt).getPosition() > -1) {
                    insertPosition = sectionHeaders.get(sectIt).getPosition() + 1 + dataSet.get(sectIt).size();
                }
            }
            sectionHeaders.get(sectId).setPosition(insertPosition);

            //changing the section header itself is also a change that we need to notify the adapter about
            changeCount++;
        }
        else {
            //getting the position from the existing section
            insertPosition = sectionHeaders.get(sectId).getPosition();
            //since items are already inserted to the section, we need to adjust position accordingly
            insertPosition += 1 + dataSet.get(sectId).size() - changeCount;
        }

        //updating positions of all the following section headers
        for (int sectIt = sectId + 1; sectIt < sectionHeaders.size(); sectIt++) {
            // Hidden headers stay at -1 and are not shifted.
            if (sectionHeaders.get(sectIt).getPosition() > -1) {
                sectionHeaders.get(sectIt).setPosition(sectionHeaders.get(sectIt).getPosition() + changeCount);
            }
        }

        // Lookups are rebuilt before the listener is told, so queries made from the notification
        // see the new positions.
        refreshSectionHeaderLocationMap();
        refreshNonDividerItems();

        this.listener.notifyItemRangeInserted(insertPosition, changeCount);
    }

    /**
     * Must run after the items were removed from dataSet. If the section is now empty, the range
     * starts at its header and includes it. Example: header at 4 with 3 items cleared removes 4
     * rows from 4.
     */
    private void onItemsRemovedFromSection(int sectId, int position, int changeCount) {
        int removePosition;

        if (dataSet.get(sectId).size() == 0) {
            removePosition = sectionHeaders.get(sectId).getPosition();
            //changing the section header itself was also a change that we need to notify the adapter about
            changeCount++;
            sectionHeaders.get(sectId).setPosition(-1);
        }
        else {
            removePosition = position + sectionHeaders.get(sectId).getPosition();
        }

        //updating positions of all the following section headers
        for (int sectIt = sectId + 1; sectIt < sectionHeaders.size(); sectIt++) {
            if (sectionHeaders.get(sectIt).getPosition() > -1) {
                // Later visible headers move up by every removed row, including a hidden header
                // row.
                sectionHeaders.get(sectIt).setPosition(sectionHeaders.get(sectIt).getPosition() - changeCount);
            }
        }

        refreshSectionHeaderLocationMap();
        refreshNonDividerItems();

        this.listener.notifyItemRangeRemoved(removePosition, changeCount);
    }

    /**
     * A header at 0 has no preceding row to exclude.
     */
    private void refreshNonDividerItems() {
        nonDividerItems.clear();
        for (SectionHeader sectionHeader : sectionHeaders) {
            if (sectionHeader.getPosition() > -1) {
                if (sectionHeader.getPosition() > 0) {
                    nonDividerItems.add(sectionHeader.getPosition() - 1);
                }
                nonDividerItems.add(sectionHeader.getPosition());
            }
        }
    }

    /**
     * Rebuilt from scratch so stale keys from earlier positions never remain.
     */
    private void refreshSectionHeaderLocationMap() {
        sectionHeaderLocationMap.clear();

        for (int sectIt = 0; sectIt < sectionHeaders.size(); sectIt++) {
            sectionHeaderLocationMap.put(sectionHeaders.get(sectIt).getPosition(), sectIt);
        }
    }

    /**
     * A null item is ignored and nothing is notified.
     */
    public void addItem(int sectionIndex, DATA item) {
        if (item == null)
            return;

        // sectionIndex must already exist through addSectionHeader.
        dataSet.get(sectionIndex).add(item);
        onItemsAddedToSection(sectionIndex, 1);
    }

    public void addItems(int sectionIndex, List<DATA> items) {
        // Null or empty lists return before any state change or notification.
        if (items == null || items.size() == 0)
            return;

        dataSet.get(sectionIndex).addAll(items);
        onItemsAddedToSection(sectionIndex, items.size());
    }

    public void addSectionHeader(String sectionHeader) {
        addSectionHeader(sectionHeaders.size(), sectionHeader);
    }

    /**
     * Reports a full data change rather than a removal range.
     */
    public void clear() {
        clearWithoutNotifying();
        listener.notifyDataSetChanged();
    }

    /**
     * Resets data and headers without telling the listener.
     */
    protected void clearWithoutNotifying() {
        dataSet.clear();
        sectionHeaders.clear();
    }

    /**
     * Returns -1 while the section is empty.
     */
    public int getHeaderPosition(int sectionPosition) {
        return sectionHeaders.get(sectionPosition).getPosition();
    }

    /**
     * First header whose text matches wins; -1 when none matches.
     */
    public int getIndexForSectionHeader(String sectionHeader) {
        for (int order = 0; order < sectionHeaders.size(); order++) {
            if (sectionHeaders.get(order).getText().equals(sectionHeader)) {
                return order;
            }
        }
        return -1;
    }

    /**
     * position must be an item row, not a header row.
     */
    public DATA getItem(int position) {
        int sectionIndex = getItemSection(position);
        int itemIndex = getItemSectionIndex(sectionIndex, position);
        return dataSet.get(sectionIndex).get(itemIndex);
    }

    /**
     * Example: 2 visible sections with 3 and 2 items give 7 rows.
     */
    public int getItemCount() {
        return getDataSetCount() + getHeaderCount();
    }

    /**
     * Finds the last visible header strictly before itemIndex. Example: headers at 0 and 4 give
     * section 1 for position 5 and section 0 for position 3.
     */
    public int getItemSection(int itemIndex) {
        for (int sectIndex = sectionHeaders.size() - 1; sectIndex >= 0; sectIndex--) {
            int headerPosition = sectionHeaders.get(sectIndex).getPosition();
            if (headerPosition > -1 && headerPosition < itemIndex) {
                return sectIndex;
            }
        }
        return sectionHeaders.size() - 1;
    }

    public int getItemViewType(int position) {
        // What kind of layout should be used for this data position?
        // If it is a section header, then use the section, otherwise use the item.
        return isSectionHeader(position) ? SECTION : ITEM;
    }

    /**
     * itemIndex must be a header position. Otherwise the section index is -1 and the list lookup
     * throws.
     */
    public String getSectionHeaderText(int itemIndex) {
        int sectionIndex = getSectionHeader(itemIndex);
        return sectionHeaders.get(sectionIndex).getText();
    }

    public boolean isItemViewType(int viewType) {
        return viewType == ITEM;
    }

    public boolean isSectionHeader(int position) {
        return sectionHeaderLocationMap.keySet().contains(position);
    }

    /**
     * Sends a removal and then an insertion, not a single change. Null or empty items leave the
     * section empty with its header hidden.
     */
    public void setItems(int sectionIndex, List<DATA> items) {
        int existingItemCount = dataSet.get(sectionIndex).size();

        //if the section already contains items, remove them and update adapter
        if (existingItemCount > 0) {
            dataSet.get(sectionIndex).clear();
            // dataSet is already cleared, so the header row is removed along with the old items.
            onItemsRemovedFromSection(sectionIndex,0, existingItemCount);
        }

        //if new items are not null or empty, update the data set and notify adapter that section header has just been added
        if (items == null || items.size() == 0)
            return;

        dataSet.get(sectionIndex).addAll(items);
        onItemsAddedToSection(sectionIndex, items.size());
    }

    public boolean shouldDecorate(int position) {
        return !nonDividerItems.contains(position);
    }


    /**
     * The new section starts empty with a hidden header, so no row appears and nothing is
     * notified. Later sections shift up by one section index.
     */
    public void addSectionHeader(int sectionIndex, String sectionHeader) {
        //we don't know the position of the header in the view, it will be assigned later
        int position = -1;

        //adding section header in the position provided
        sectionHeaders.add(sectionIndex, new SectionHeader(sectionHeader, position));
        dataSet.add(sectionIndex, new ArrayList<DATA>());
    }
}
