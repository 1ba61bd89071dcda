/*
 * Runs an edge's sync directions in a background task and retries on network errors with growing
 * delays. Subclasses supply one edge and may override postSyncDown, which runs after each
 * successful downward pull. syncDown, syncUp and syncUpDown each start a new task. A task that
 * fails with a network error clones itself with a doubled delay and passes the clone to
 * AsyncEdgeRetry, which waits for the delay or for connectivity.
 */
package com.sydato.persistence.sync;

import android.content.Context;

import com.sydato.sync.ParallelAsyncTask;
import com.sydato.sync.syncables.Edge;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;

public abstract class AsyncEdge<Syncable, EdgeType extends Edge<List<Syncable>>> {

    /**
     * The first retry waits 1 second; each later retry doubles the wait, up to 10 minutes.
     */
    public final static long INITIAL_RETRY_DELAY = TimeUnit.SECONDS.toMillis(1);
    public final static long MAX_DELAY = TimeUnit.MINUTES.toMillis(10);

    protected Context context;
    protected EdgeType edge;

    protected AsyncEdge(Context context, EdgeType edge) {
        // Only the application context is stored, so the long-lived subclass singletons do not
        // hold on to the caller's context.
        this.context = context.getApplicationContext();
        this.edge = edge;
    }

    public Context getContext() {
        return context;
    }

    protected void postSyncDown() {}

    public void syncDown() {
        new SyncDownTask(edge,INITIAL_RETRY_DELAY).executeParallel();
    }

    public void syncUp() {
        new SyncUpTask(edge,INITIAL_RETRY_DELAY).executeParallel();
    }

    public void syncUpDown() {
        new SyncUpDownTask(edge, INITIAL_RETRY_DELAY).executeParallel();
    }

    protected abstract class SyncTask extends ParallelAsyncTask<Object,Void,Boolean> {

        protected EdgeType mEdge;
        protected long mDelay;

        public SyncTask(EdgeType edge, long delay) {
            mEdge = edge;
            mDelay = delay;
        }

        /**
         * Example: 1 s becomes 2 s, then 4 s and so on; after 512 s the doubled value of 1024 s
         * exceeds 600 s, so 600 s is used from then on.
         */
        protected long getNextDelay() {
            return (mDelay * 2 < MAX_DELAY) ? mDelay * 2 : MAX_DELAY;
        }

        protected abstract void sync() throws RetrofitError;
        protected abstract SyncTask cloneTask();

        protected void retry() {
            // The wait uses this task's own delay, while the clone already stores the doubled
            // delay for its own next failure.
            new AsyncEdgeRetry(AsyncEdge.this.context, cloneTask(), mDelay).retry();
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            boolean shouldRetry = false;

            // Only network errors lead to a retry; any other RetrofitError is printed and the sync
            // is dropped.
            try {
                sync();
            } catch (RetrofitError e) {
                if (e.isNetworkError()) {
                    shouldRetry = true;
                }
                else {
                    e.printStackTrace();
                }
            }

            return shouldRetry;
        }

        @Override
        protected void onPostExecute(Boolean shouldRetry) {
            // The retry starts after the background work has finished, from onPostExecute.
            if (shouldRetry) {
                retry();
            }
        }

    }

    private class SyncUpDownTask extends SyncTask {
        public SyncUpDownTask(EdgeType edge, long delay) {
            super(edge, delay);
        }

        @Override
        protected void sync() throws RetrofitError {
            // Runs the same steps as SyncUpTask, then those of SyncDownTask, in that order; if
            // syncRight throws, nothing after it runs and the whole sequence is retried.
            mEdge.syncRight();
            mEdge.syncLeft();
            postSyncDown();
        }

        @Override
        protected SyncTask cloneTask() {
            return new SyncUpDownTask(mEdge, getNextDelay());
        }
    }

    private class SyncDownTask extends SyncTask {
        public SyncDownTask(EdgeType edge, long delay) {
            super(edge, delay);
        }

        @Override
        protected void sync() throws RetrofitError {
            // If syncLeft throws, postSyncDown is skipped for this attempt.
            mEdge.syncLeft();
            postSyncDown();
        }

        @Override
        protected SyncTask cloneTask() {
            return new SyncDownTask(mEdge, getNextDelay());
        }
    }

    private class SyncUpTask extends SyncTask {
        public SyncUpTask(EdgeType edge, long delay) {
            super(edge, delay);
        }

        @Override
        protected void sync() throws RetrofitError {
            // No postSyncDown call here, so upward-only syncs never trigger the subclass hook.
            mEdge.syncRight();
        }

        @Override
        protected SyncTask cloneTask() {
            return new SyncUpTask(mEdge, getNextDelay());
        }
    }
}
