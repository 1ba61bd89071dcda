package com.sydato.bindableadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.sydato.bindableadapter.exception.LayoutWrongTypeException;

/**
 * Binds one data class to one view class and layout. The layout id also serves as the adapter view
 * type.
 */
public class Delegate<DATA, VIEW extends View & Bindable<DATA>> {

    private Class<DATA> dataClass;
    private Class<VIEW> viewClass;
    private @LayoutRes int layoutResource;

    public Delegate(Class<DATA> dataClass, Class<VIEW> viewClass, @LayoutRes int layoutResource) {
        this.dataClass = dataClass;
        this.viewClass = viewClass;
        this.layoutResource = layoutResource;
    }

    /**
     * Get the data class associated with this Delegate that is used by {@link DelegateManager} to
     * associate a {@link Delegate} with an object at a given position (if that object's class or one of its
     * superclasses is {@link #dataClass}.)
     */
    public Class<DATA> getDataClass() {
        return dataClass;
    }

    public @LayoutRes int getLayoutResource() {
        return layoutResource;
    }

    public Class<VIEW> getViewClass() {
        return viewClass;
    }

    public void onBindViewHolder(BindableViewHolder<DATA, VIEW> holder, DATA data, int position, int itemCount) {
        holder.bindObject(data);
    }

    /**
     * Inflated without attaching, since RecyclerView adds the view itself. The type check makes
     * the cast below hold.
     */
    public BindableViewHolder<DATA, VIEW> onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResource, parent, false);
        if (!viewClass.isInstance(view)) {
            throw new LayoutWrongTypeException(parent.getResources().getResourceName(layoutResource), viewClass.getName(), view.getClass().getName());
        }

        return new BindableViewHolder<DATA, VIEW>((VIEW) view);
    }
}
