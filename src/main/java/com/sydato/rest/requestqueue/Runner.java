/*
 * Chooses the threads for callbacks and for blocking request work.
 */
package com.sydato.rest.requestqueue;

public interface Runner {

    void runOnCallbackThread(Runnable runnable);
    void runOnWorkerThread(Runnable runnable);

}
