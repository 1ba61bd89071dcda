/*
 * Debounces the parent helper's empty-view update. Each change cancels any pending update and
 * schedules a new one after a fixed delay, so only the last change in a burst reaches the parent's
 * onChanged.
 */
package com.sydato.android.admin.sessions.ui;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.util.EmptyViewHelper;

public class DelayedEmptyViewHelper extends EmptyViewHelper {
    private long delayMilliseconds;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this helper, and the
     * delayed update runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable onChangedRunnable = new Runnable() {
        @Override
        public void run() {
            DelayedEmptyViewHelper.super.onChanged();
        }
    };

    public DelayedEmptyViewHelper(@NonNull RecyclerView listView, @NonNull View emptyView, long delayMilliseconds) {
        super(listView, emptyView);
        this.delayMilliseconds = delayMilliseconds;
    }

    @Override
    public void onChanged() {
        handler.removeCallbacks(onChangedRunnable);
        handler.postDelayed(onChangedRunnable, delayMilliseconds);
    }
}
