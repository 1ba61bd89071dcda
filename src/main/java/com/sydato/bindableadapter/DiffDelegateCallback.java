/*
 * DiffUtil callback that compares two lists by position, handing each identity and content check
 * for an old/new pair to a DiffDelegate.
 */
package com.sydato.bindableadapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Diffs the old and new data sets using a {@link BindableAdapter.DiffDelegate}.
 */
public class DiffDelegateCallback<DATA> extends DiffUtil.Callback {
    private final BindableAdapter.DiffDelegate<DATA> delegate;
    private final List<DATA> oldData;
    private final List<DATA> newData;

    /**
     * Both lists are read by index during the diff, so neither may change until it finishes;
     * DelegateAdapter passes the manager's live list as oldData.
     */
    public DiffDelegateCallback(@NonNull BindableAdapter.DiffDelegate<DATA> delegate,
                                @NonNull List<DATA> oldData,
                                @NonNull List<DATA> newData) {
        this.delegate = delegate;
        this.oldData = oldData;
        this.newData = newData;
    }

    /**
     * DiffUtil asks this only for pairs that areItemsTheSame has matched; false makes that item a
     * change notification.
     */
    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return delegate.areContentsTheSame(oldData.get(oldPosition), newData.get(newPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return delegate.areItemsTheSame(oldData.get(oldPosition), newData.get(newPosition));
    }

    @Override
    public int getNewListSize() {
        return newData.size();
    }

    @Override
    public int getOldListSize() {
        return oldData.size();
    }
}
