/*
 * Base for list loads on an AsyncTask: subclasses supply doInBackground, and the finished list
 * goes to the listener, or is dropped when the listener is null.
 */
package com.sydato.android.network;

import android.os.AsyncTask;

import java.util.List;

public abstract class AsyncListLoader<T> extends AsyncTask<Void, Void, List<T>> {

    public interface Listener<T> {
        void onListLoaded(List<T> list);
    }

    private Listener<T> listener;

    public AsyncListLoader(Listener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(List<T> list) {
        if (listener != null) {
            listener.onListLoaded(list);
        }
    }

}
