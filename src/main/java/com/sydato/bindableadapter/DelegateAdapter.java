/*
 * RecyclerView adapter that passes each data change to a DelegateManager, which owns the list and
 * calls back through Listener methods that RecyclerView.Adapter's notify methods already satisfy.
 * A position's view type is the layout resource of the Delegate registered for the item's class.
 * onCreateViewHolder maps that type back to the same Delegate to inflate the view. setItems either
 * diffs the old and new lists through DiffUtil when a diff delegate is set, or reports a full
 * data-set change.
 */
package com.sydato.bindableadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

@SuppressWarnings("unchecked")
public class DelegateAdapter<DATA> extends RecyclerView.Adapter
        implements DelegateManager.Listener<DATA> {

    /**
     * Built with this adapter as its listener, so each mutating call below ends in the matching
     * notify call on this adapter.
     */
    private final DelegateManager<DATA> manager = new DelegateManager<>(this);
    private BindableAdapter.DiffDelegate<DATA> diffDelegate;

    public DelegateAdapter() {}

    /**
     * Delegates register in argument order; a duplicate delegate, a repeated data class or a
     * repeated layout resource makes registration throw.
     */
    public DelegateAdapter(Delegate ...delegates) {
        for (Delegate delegate : delegates) {
            registerDelegate(delegate);
        }
    }

    public void addItem(DATA object) {
        manager.addItem(object);
    }

    public void addItem(int position, DATA object) {
        manager.addItem(position, object);
    }

    public void addItems(List<DATA> objects) {
        manager.addItems(objects);
    }

    public void addItems(int position, List<DATA> objects) {
        manager.addItems(position, objects);
    }

    /**
     * The manager calls this only when hasDiffDelegate is true, and before it replaces its list,
     * so oldList still holds the current data; the result goes straight to this adapter's notify
     * methods.
     */
    @Override
    public void calculateDiff(List<DATA> oldList, List<DATA> newList) {
        DiffUtil.calculateDiff(new DiffDelegateCallback<>(diffDelegate, oldList, newList)).dispatchUpdatesTo(this);
    }

    public void clear() {
        manager.clear();
    }

    public List<DATA> getDataSet() {
        return manager.getDataSet();
    }

    public DATA getItemAt(int position) {
        return manager.getItem(position);
    }

    @Override
    public int getItemCount() {
        return manager.getItemCount();
    }

    /**
     * The returned type is the layout resource id of the item's delegate, which onCreateViewHolder
     * uses as the key to find that delegate again.
     */
    @Override
    public int getItemViewType(int position) {
        return manager.getItemViewType(position);
    }

    @Override
    public boolean hasDiffDelegate() { return diffDelegate != null; }

    /**
     * The holder came from the delegate matched to this position's view type, which builds a
     * BindableViewHolder, so the cast follows from that pairing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Delegate delegate = manager.getDelegateForPosition(position);
        delegate.onBindViewHolder((BindableViewHolder) holder, getItemAt(position), position, getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Delegate delegate = manager.getDelegateForViewType(viewType);
        return delegate.onCreateViewHolder(parent);
    }

    public void registerDelegate(Delegate delegate) {
        manager.registerDelegate(delegate);
    }

    public void removeContiguousItems(int position, List<DATA> objects) {
        manager.removeContiguousItems(position, objects);
    }

    public void removeItem(DATA object) {
        manager.removeItem(object);
    }

    public void removeItemAt(int position) {
        manager.removeItemAt(position);
    }

    public void replaceItemAt(int position, DATA object) {
        manager.replaceItemAt(position, object);
    }

    /**
     * Set this before setItems to get diffed updates; while it is null, setItems falls back to
     * notifyDataSetChanged.
     */
    public void setDiffDelegate(BindableAdapter.DiffDelegate<DATA> delegate) {
        this.diffDelegate = delegate;
    }

    public void setItems(List<DATA> objects) {
        manager.setItems(objects);
    }
}
