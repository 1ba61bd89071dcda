/*
 * Runs a task once after a delay given in whole seconds.
 */
package com.sydato.rest.requestqueue;

public interface Scheduler {

    void schedule(Runnable runnable, int seconds);

}
