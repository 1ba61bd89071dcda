/*
 * Adds section headers to the bindable adapter by handing layout bookkeeping to a
 * BindableHeaderAdapterManager, which gets this adapter as its listener. Item count, view types,
 * header positions and the item at a position all come from the manager rather than the base
 * dataset. View creation asks the manager whether a view type is an item type: items use the base
 * inflation, and anything else inflates the header layout as a TextView. Binding then sends header
 * rows their header text and other rows the manager's item.
 */
package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter for displaying items that may or may not have section headers
 */
public class BindableHeaderAdapter<DATA, VIEW extends View & Bindable<DATA>> 
        extends BindableAdapter<DATA, VIEW>
        implements BindableHeaderAdapterManager.Listener, Decoratable {

    private final BindableHeaderAdapterManager<DATA> manager;

    /**
     * The layout to use during onCreateSectionViewHolder
     */
    private int sectionHeaderLayout;

    public BindableHeaderAdapter(@LayoutRes int itemLayout, @LayoutRes int sectionHeaderLayout) {
        super(itemLayout);

        this.manager = new BindableHeaderAdapterManager<>(this);
        this.sectionHeaderLayout = sectionHeaderLayout;
    }

    // Manager workers

    public void setItems(int section, List<DATA> items) {
        manager.setItems(section, items);
    }

    public void addItem(int section, DATA item) {
        manager.addItem(section, item);
    }

    public void addItems(int section, List<DATA> items) {
        manager.addItems(section, items);
    }

    public int getItemSection(int position) {
        return manager.getItemSection(position);
    }

    public void addSectionHeader(CharSequence text) {
        // Converting to String drops any styling spans on the header text.
        manager.addSectionHeader(text.toString());
    }

    public boolean isSectionHeader(int position) {
        return manager.isSectionHeader(position);
    }

    public int getHeaderPosition(int section) {
        return manager.getHeaderPosition(section);
    }

    public int getIndexForSectionHeader(CharSequence text) {
        return manager.getIndexForSectionHeader(text.toString());
    }

    @Override
    public boolean shouldDecorate(int position) {
        return manager.shouldDecorate(position);
    }

    @Override
    public int getItemCount() {
        // Overrides the base count so RecyclerView sees headers and items as the manager lays them
        // out, not the size of the base dataset.
        return manager.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return manager.getItemViewType(position);
    }

    public void addSectionHeader(int section, CharSequence sectionHeader) {
        manager.addSectionHeader(section, sectionHeader.toString());
    }

    // Section header

    @Override @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (manager.isItemViewType(viewType)) {
            return super.onCreateViewHolder(parent, viewType);
        }

        // The header layout's root must be a TextView, or this cast fails.
        TextView sectionHeader = (TextView) LayoutInflater.from(parent.getContext()).inflate(this.sectionHeaderLayout, parent, false);
        return new SectionViewHolder(sectionHeader);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeader(position)) {
            onBindSectionViewHolder((SectionViewHolder) holder, position);
        } else {
            onBindItemViewHolder((BindableViewHolder<DATA, VIEW>) holder, position);
        }
        ((BindableViewHolder<DATA, VIEW>) holder).setTag(position);

    }

    protected void onBindItemViewHolder(BindableViewHolder<DATA, VIEW> holder, int position) {
        DATA item = manager.getItem(position);
        holder.bindObject(item);
    }

    protected void onBindSectionViewHolder(SectionViewHolder holder, int position) {
        CharSequence text = manager.getSectionHeaderText(position);
        holder.bindObject(text);
    }

    @Override
    public void clear() {
        // Clearing goes to the manager instead of the base clear.
        manager.clear();
    }

    private class SectionViewHolder extends BindableViewHolder {
        private TextView text;

        public SectionViewHolder(TextView itemView) {
            super(itemView);
            this.text = itemView;
        }

        /**
         * Called with the header text from onBindSectionViewHolder and sets it straight on the
         * TextView.
         */
        public void bindObject(CharSequence t) {
            text.setText(t);
        }
    }

}
