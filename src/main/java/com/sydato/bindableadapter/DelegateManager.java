package com.sydato.bindableadapter;

import androidx.annotation.NonNull;

import com.sydato.bindableadapter.exception.DelegateAlreadyRegisteredException;
import com.sydato.bindableadapter.exception.DelegateDataTypeConflictException;
import com.sydato.bindableadapter.exception.DelegateLayoutResourceConflictException;
import com.sydato.bindableadapter.exception.DelegateNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages a list of Delegates that bind to views for a given data type. This class will automatically determine which
 * Delegate to use for a given position, given the type of the object at that position in the data set. A {@link Listener} is
 * maintained to allow for notifying the adapter of changes to the data set.
 */
public class DelegateManager<DATA> {

    public interface Listener<DATA> {
        void calculateDiff(List<DATA> oldList, List<DATA> newList);
        boolean hasDiffDelegate();
        void notifyDataSetChanged();
        void notifyItemChanged(int position);
        void notifyItemInserted(int position);
        void notifyItemRangeInserted(int positionStart, int itemCount);
        void notifyItemRangeRemoved(int positionStart, int itemCount);
        void notifyItemRemoved(int position);
    }

    /**
     * Every delegate is unique by identity, by exact data class and by layout id.
     */
    private final List<Delegate> delegates = new ArrayList<Delegate>();
    private final Map<Class, Delegate> dataTypeToDelegateMap = new HashMap<Class, Delegate>();
    private final Map<Integer, Delegate> layoutResourceToDelegateMap = new HashMap<Integer, Delegate>();
    private final List<DATA> dataSet = new ArrayList<DATA>();
    private final Listener<DATA> listener;

    public DelegateManager(@NonNull Listener<DATA> listener) {
        this.listener = listener;
    }

    /**
     * Add an object to the manager's data set after it has been verified that this object has an associated delegate.
     */
    private void addItemInternal(DATA object) {
        if (!checkDataTypeRegistered(object.getClass())) {
            throw new DelegateNotFoundException(object.getClass().getName());
        }

        dataSet.add(object);
    }

    /**
     * Check if a class for a given object which has been added to the manager's data set, or which is about to be added,
     * has an associated delegate.
     */
    private boolean checkDataTypeRegistered(Class objectClass) {
        // Walks the superclass chain only, so a delegate registered for an interface is never
        // matched.
        if (!dataTypeToDelegateMap.containsKey(objectClass)) {
            if (objectClass.getSuperclass() != null) {
                return checkDataTypeRegistered(objectClass.getSuperclass());
            }

            return false;
        }
        return true;
    }

    /**
     * Returns null once the chain reaches a class with no superclass and no match.
     */
    private Delegate getDelegateForDataType(Class objectClass) {
        if (!dataTypeToDelegateMap.containsKey(objectClass)) {
            if (objectClass.getSuperclass() != null) {
                return getDelegateForDataType(objectClass.getSuperclass());
            }
        }

        return dataTypeToDelegateMap.get(objectClass);
    }

    /**
     * Remove the object from the data set.
     */
    private void removeItemAtInternal(int position) {
        dataSet.remove(position);
    }

    /**
     * Check that the given object has a delegate in the manager. If not, then a {@link DelegateNotFoundException} will be
     * thrown.
     */
    private void verifyDelegateRegistered(DATA object) {
        if (!checkDataTypeRegistered(object.getClass())) {
            throw new DelegateNotFoundException(object.getClass().getName());
        }
    }

    /**
     * Add an object to the data set.
     */
    public void addItem(DATA object) {
        addItemInternal(object);
        // The new item is always last.
        listener.notifyItemInserted(getItemCount() - 1);
    }

    public void addItems(DATA... objects) {
        for (DATA object : objects) {
            addItemInternal(object);
        }
        // Example: 3 items plus 2 new ones notify an insertion at 3 for 2 items. If a later object
        // has no delegate, earlier ones stay added with no notification.
        listener.notifyItemRangeInserted(dataSet.size() - objects.length, objects.length);
    }

    public void clear() {
        int count = getItemCount();
        dataSet.clear();
        // The count is taken before clearing so the removed range is known.
        listener.notifyItemRangeRemoved(0, count);
    }

    /**
     * Returns the backing list itself. Changes made through it bypass the listener.
     */
    public List<DATA> getDataSet() {
        return dataSet;
    }

    /**
     * Get the {@link Delegate} associated with the data object at the given position.
     *
     * @return the delegate, or null if it doesn't exist.
     */
    public Delegate getDelegateForPosition(int position) {
        return getDelegateForDataType(dataSet.get(position).getClass());
    }

    public Delegate getDelegateForViewType(int viewType) {
        // viewType is a layout id; returns null for an unregistered one.
        return layoutResourceToDelegateMap.get(viewType);
    }

    /**
     * Get the data object at the given position.
     */
    public DATA getItem(int position) {
        return dataSet.get(position);
    }

    public int getItemCount() {
        return dataSet.size();
    }

    public int getItemViewType(int position) {
        Delegate delegate = getDelegateForDataType(dataSet.get(position).getClass());
        return delegate.getLayoutResource();
    }

    /**
     * register a new delegate
     */
    public void registerDelegate(Delegate delegate) {
        // Delegate does not override equals, so this is an identity check.
        if (delegates.contains(delegate)) {
            throw new DelegateAlreadyRegisteredException(delegate.getDataClass().getName(), delegate.getViewClass().getName());
        }

        if (dataTypeToDelegateMap.containsKey(delegate.getDataClass())) {
            throw new DelegateDataTypeConflictException(delegate.getDataClass().getName());
        }

        if (layoutResourceToDelegateMap.containsKey(delegate.getLayoutResource())) {
            throw new DelegateLayoutResourceConflictException(delegate.getLayoutResource());
        }

        delegates.add(delegate);
        dataTypeToDelegateMap.put(delegate.getDataClass(), delegate);
        layoutResourceToDelegateMap.put(delegate.getLayoutResource(), delegate);
    }

    /**
     * Only the size of items is used; the removed elements are not compared with it.
     */
    public void removeContiguousItems(int position, List<DATA> items) {
        dataSet.subList(position, position + items.size()).clear();
        listener.notifyItemRangeRemoved(position, items.size());
    }

    public void removeItem(DATA object) {
        // The index is taken before removal so the notification reports the original slot. Only
        // the first equal element is removed.
        int index = dataSet.indexOf(object);
        if (index > -1) {
            dataSet.remove(object);
            listener.notifyItemRemoved(index);
        }
    }

    public void removeItemAt(int index) {
        dataSet.remove(index);
        listener.notifyItemRemoved(index);
    }

    /**
     * Removes item at position and adds the replacement in its place on the dataSet.
     *
     * @param position index of item to be replaced
     * @param object replacement item that will be located in position provided
     */
    public void replaceItemAt(int position, DATA object) {
        // If object has no delegate, the exception is thrown after the old item was already
        // removed.
        removeItemAtInternal(position);
        addItemInternal(position, object);
        listener.notifyItemChanged(position);
    }

    /**
     * Every object is checked before anything changes, so an unregistered type leaves the data
     * untouched.
     */
    public void setItems(List<DATA> objects) {
        // Verify that each object in our new data set has an associated delegate.
        for (DATA object : objects) {
            verifyDelegateRegistered(object);
        }

        // The copy keeps clear() from emptying the new items when objects is this manager's own
        // dataSet.
        List<DATA> newItems = new ArrayList<DATA>(objects);
        if (listener.hasDiffDelegate()) {
            // The diff runs against the current list before it is replaced.
            listener.calculateDiff(dataSet, objects);
            dataSet.clear();
            dataSet.addAll(newItems);
        } else {
            dataSet.clear();
            dataSet.addAll(newItems);
            listener.notifyDataSetChanged();
        }
    }

    public void addItem(int position, DATA object) {
        this.addItemInternal(position, object);
        listener.notifyItemInserted(position);
    }

    private void addItemInternal(int position, DATA object) {
        if (!checkDataTypeRegistered(object.getClass())) {
            throw new DelegateNotFoundException(object.getClass().getName());
        }

        dataSet.add(position, object);
    }

    public void addItems(List<DATA> objects) {
        for(DATA object : objects) {
            addItemInternal(object);
        }
        listener.notifyItemRangeInserted(dataSet.size() - objects.size(), objects.size());
    }

    public void addItems(int position, List<DATA> list) {
        int start = position;
        for (DATA item : list) {
            // Inserting at increasing indices keeps the list's order.
            this.addItemInternal(start, item);
            start++;
        }

        listener.notifyItemRangeInserted(position, list.size());
    }
}
