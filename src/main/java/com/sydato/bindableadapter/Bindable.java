package com.sydato.bindableadapter;

import androidx.annotation.NonNull;

/**
 * Interface marking a View as to be used in a Binder. See {@link BindableViewHolder} and {@link BindableAdapter}
 */
public interface Bindable<T>  {
    /**
     * Method to bind a model object to a given View.
     * @param object The model that needs to be bound.
     */
    void bindObject(@NonNull T object);
}
