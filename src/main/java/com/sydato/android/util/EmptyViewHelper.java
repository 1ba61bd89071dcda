/*
 * Observes a RecyclerView's adapter and shows the list when it has items, otherwise the empty
 * view. Every data callback rereads the item count from the RecyclerView's current adapter; detach
 * unregisters and restores the list.
 */
package com.sydato.android.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHelper extends RecyclerView.AdapterDataObserver {

    private RecyclerView recyclerView;
    private View emptyView;

    private RecyclerView.Adapter adapter;
    private boolean isAttached;

    public EmptyViewHelper(@NonNull RecyclerView recyclerView, @NonNull View emptyView) {
        // Set to true first so that attach runs detach, which also resets both views; with no
        // adapter stored yet, nothing is unregistered.
        this.isAttached = true;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;

        this.attach();
    }

    public void attach() {
        if (this.isAttached) {
            this.detach();
        }

        // The RecyclerView must already have its adapter set, or the registration call fails.
        this.adapter = this.recyclerView.getAdapter();
        this.adapter.registerAdapterDataObserver(this);
        this.isAttached = true;

        this.onChanged();
    }

    public void detach() {
        if (this.isAttached && this.adapter != null) {
            this.isAttached = false;
            this.adapter.unregisterAdapterDataObserver(this);
        }

        // Runs even when nothing was registered, leaving the list visible and the empty view
        // hidden.
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChanged() {
        this.onChanged(this.recyclerView.getAdapter().getItemCount());
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        this.onChanged(this.recyclerView.getAdapter().getItemCount());
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        this.onChanged(this.recyclerView.getAdapter().getItemCount());
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        this.onChanged(this.recyclerView.getAdapter().getItemCount());
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        this.onChanged(this.recyclerView.getAdapter().getItemCount());
    }

    private void onChanged(int itemCount) {
        // Zero items hides the list and shows the empty view, and one or more does the reverse.
        this.recyclerView.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
        this.emptyView.setVisibility(itemCount > 0 ? View.GONE : View.VISIBLE);
    }
}
