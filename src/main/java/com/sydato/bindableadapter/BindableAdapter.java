/*
 * Backs a RecyclerView with a list of model objects, inflating one item layout per row and handing
 * each row its object through the Bindable contract. setItems changes the data by diffing the old
 * and new lists with DiffUtil, while the add and remove helpers send fine-grained notifications. A
 * data observer registered in the constructor turns insert, remove and full-change notifications
 * into calls on each registered EmptyStateListener, reporting whether the list is now empty. An
 * optional DiffDelegate replaces equals in the diff.
 */
package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BindableAdapter<DATA, VIEW extends View & Bindable<DATA>> extends RecyclerView.Adapter {

    public interface EmptyStateListener {
        void onEmptyStateChanged(boolean isEmpty);
    }

    /**
     * Lets callers compare items by identity and by content separately; without one, equals is
     * used for both checks.
     */
    public interface DiffDelegate<DATA> {
        boolean areItemsTheSame(DATA oldItem, DATA newItem);
        boolean areContentsTheSame(DATA oldItem, DATA newItem);
    }

    /**
     * The layout to use during onCreateViewHolder
     */
    @LayoutRes private int itemLayout;

    /**
     * The dataset being represented by this adapter
     */
    protected List<DATA> dataset;

    private List<EmptyStateListener> emptyStateListeners = new ArrayList<>();

    private DiffDelegate<DATA> diffDelegate;

    public BindableAdapter(@LayoutRes int itemLayout) {
        this.dataset = new ArrayList<>();
        this.itemLayout = itemLayout;

        // The observer field is initialized before this constructor body runs, so it is non-null
        // here, and from now on each insert, remove or full change updates the empty-state
        // listeners.
        registerAdapterDataObserver(dataSetObserver);
    }

    @Override public int getItemCount() {
        return dataset.size();
    }

    public DATA getItemAt(int position) {
        return dataset.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any ClassCastException while creating the holder is rethrown with a message saying the
        // layout root must match the VIEW type.
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(itemLayout, parent, false);

            return new BindableViewHolder(itemView);
        } catch (ClassCastException e) {
            throw new RuntimeException("The layout specified in the constructor must be of the same type as the View specified in the template!");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BindableViewHolder<DATA, VIEW> bindableViewHolder = (BindableViewHolder<DATA, VIEW>) holder;
        onBindBindableViewHolder(bindableViewHolder, dataset.get(position));
        bindableViewHolder.setTag(position);
    }

    protected void onBindBindableViewHolder(@NonNull BindableViewHolder<DATA, VIEW> holder, @NonNull DATA item) {
        holder.bindObject(item);
    }

    public void clear() {
        dataset.clear();
        notifyDataSetChanged();
    }

    public void setDiffDelegate(DiffDelegate<DATA> diffDelegate) {
        this.diffDelegate = diffDelegate;
    }

    public void setItems(final List<DATA> items) {
        if (items != null) {
            // Use the diff util to determine which items actually changed
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return dataset.size();
                }

                @Override
                public int getNewListSize() {
                    return items.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    if (diffDelegate != null) {
                        return diffDelegate.areItemsTheSame(dataset.get(oldItemPosition), items.get(newItemPosition));
                    }
                    // With no delegate, an item whose content changed is no longer equal to its
                    // old form, so the diff removes and reinserts it instead of updating it in
                    // place.
                    return dataset.get(oldItemPosition).equals(items.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    if (diffDelegate != null) {
                        return diffDelegate.areContentsTheSame(dataset.get(oldItemPosition), items.get(newItemPosition));
                    }
                    return dataset.get(oldItemPosition).equals(items.get(newItemPosition));
                }
            });

            // Set the new data set
            dataset = items;
            // Dispatching the updates happens after the dataset has changed so the adapter knows
            // what the current contents are when notifying the model.
            diffResult.dispatchUpdatesTo(this);
        } else {
            // A null list empties the adapter; with 5 items this sends notifyItemRangeRemoved(0,
            // 5), and the observer then reports empty to the listeners.
            int listSize = dataset.size();
            dataset = new ArrayList<>();
            notifyItemRangeRemoved(0, listSize);
        }

    }

    public void addItem(DATA item) {
        dataset.add(item);
        // The new item is last, so its position is the count minus one after the add.
        notifyItemInserted(getItemCount() - 1);
    }

    public void addItems(List<DATA> items) {
        int previousItemCount = dataset.size();
        dataset.addAll(items);
        // Positions start at the old size, so adding 3 items to 4 notifies positions 4 to 6.
        notifyItemRangeInserted(previousItemCount, items.size());
    }

    public List<DATA> getItems() {
        return this.dataset;
    }

    public void addEmptyStateListener(EmptyStateListener listener) {
        emptyStateListeners.add(listener);
        // A new listener gets the current state at once instead of waiting for the next change.
        listener.onEmptyStateChanged(getItemCount() == 0);
    }

    public void removeItem(DATA item) {
        // The index is read before removal because it is gone afterwards. An absent item gives -1,
        // but remove then returns false, so nothing is notified. Only the first equal occurrence
        // is removed.
        int index = dataset.indexOf(item);
        if (dataset.remove(item)) {
            notifyItemRemoved(index);
        }
    }

    public void removeItemAt(int index) {
        dataset.remove(index);
        notifyItemRemoved(index);
    }

    public void removeItems(List<DATA> items) {
        for (DATA item : items) {
            removeItem(item);
        }
    }

    /**
     * Handles only inserts, removes and full changes, so item-changed or moved notifications do
     * not reach the empty-state listeners.
     */
    private RecyclerView.AdapterDataObserver dataSetObserver = new RecyclerView.AdapterDataObserver() {
        boolean isEmpty = true;

        private void updateListeners() {
            isEmpty = getItemCount() == 0;
            for (EmptyStateListener listener : emptyStateListeners) {
                listener.onEmptyStateChanged(isEmpty);
            }
        }

        @Override
        public void onChanged() {
            super.onChanged();
            updateListeners();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            updateListeners();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateListeners();
        }

    };

}
