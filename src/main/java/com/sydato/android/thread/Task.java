/*
 * A two-step job: task() produces data, and action() consumes it together with a target object.
 */
package com.sydato.android.thread;

public interface Task<OBJECT, DATA> {

    DATA task();

    void action(OBJECT object, DATA data);
}
