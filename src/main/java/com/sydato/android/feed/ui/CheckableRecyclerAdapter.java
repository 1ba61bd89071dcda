/*
 * Base for RecyclerView adapters that track a checked state per position, with storage left to
 * subclasses. toggleCheck flips one position and redraws the list. Whether action mode is shown is
 * asked of an optional listener.
 */
package com.sydato.android.feed.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CheckableRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected ActionModeListener actionModeListener;

    public abstract int numChecked();
    public abstract boolean isChecked(int position);
    public abstract void check(int position);
    public abstract void uncheck(int position);
    public abstract void clearChecked();

    public boolean isActionModeShown() {
        // False when no listener has been set.
        return actionModeListener != null && actionModeListener.isActionModeShown();
    }

    public void toggleCheck(int position) {
        if (isChecked(position)) {
            uncheck(position);
        } else {
            check(position);
        }
        // Redraws every row, not just the toggled one.
        notifyDataSetChanged();
    }

    public interface ActionModeListener {
        public boolean isActionModeShown();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public VH(View view) {
            super(view);
        }
    }
}
