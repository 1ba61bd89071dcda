/*
 * Lets subclasses of AsyncTask run on AsyncTask's shared thread pool, so several tasks can run at
 * once.
 */
package com.sydato.sync;

import android.os.AsyncTask;

public abstract class ParallelAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public ParallelAsyncTask<Params, Progress, Result> executeParallel(Params ... params) {
        executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR, params);
        // Returns the task itself so the call can be chained.
        return this;
    }
}
