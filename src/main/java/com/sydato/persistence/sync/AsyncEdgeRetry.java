/*
 * Runs a cloned sync task again, either after its delay if the network is reachable now, or else
 * once a connectivity broadcast reports it reachable. It does not decide whether to retry; a
 * failed task's onPostExecute creates one instance and calls retry once.
 */
package com.sydato.persistence.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.sydato.util.Util1;

public class AsyncEdgeRetry {

    private AsyncEdge.SyncTask task;
    private long delay;
    private Context context;

    public AsyncEdgeRetry(Context context, AsyncEdge.SyncTask task, long delay) {
        this.context = context;
        this.task = task;
        this.delay = delay;
    }

    private void runAfterDelay() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                task.executeParallel();
            }
        };

        // Handler() binds to the calling thread's looper, so retry has to be called on a thread
        // that has one.
        Handler handler = new Handler();
        handler.postDelayed(runnable, delay);
    }

    private void runOnNetworkChange() {

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that still report no network are ignored, and the receiver stays
                // registered.
                if (Util1.isNetworkAvailable(context)) {
                    task.executeParallel();
                    // Unregistering after the first successful run means the task is started only
                    // once.
                    context.unregisterReceiver(this);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilter);

    }

    public void retry() {

        if (Util1.isNetworkAvailable(context)) {
            runAfterDelay();
        }
        else {
            runOnNetworkChange();
        }

    }

}
