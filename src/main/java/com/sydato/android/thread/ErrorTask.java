/*
 * Task variant that also receives any exception thrown by task().
 */
package com.sydato.android.thread;

public interface ErrorTask<OBJECT, DATA> extends Task<OBJECT, DATA> {
    void error(Exception e);
}
