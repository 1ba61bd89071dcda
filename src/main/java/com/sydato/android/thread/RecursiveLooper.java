/*
 * Delays a Runnable by re-posting to the given Looper's queue remainingLoops times before running
 * it. With 2, there are two posts and then the run; zero or a negative count runs it at once on
 * the calling thread.
 */
package com.sydato.android.thread;

import android.os.Handler;
import android.os.Looper;

public class RecursiveLooper {

    private Looper looper;
    private Runnable runnable;

    public RecursiveLooper(Looper looper, Runnable runnable){
        this.looper = looper;
        this.runnable = runnable;
    }

    public void loop(final int remainingLoops){
        if(remainingLoops <= 0){
            runnable.run();
        } else {
            new Handler(looper)
            .post(new Runnable() {
                @Override
                public void run() {
                    loop(remainingLoops - 1);
                }
            });
        }
    }
}
