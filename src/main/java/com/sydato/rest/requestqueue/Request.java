/*
 * Callbacks and a blocking execute step for one unit of queued work.
 */
package com.sydato.rest.requestqueue;

public interface Request<T, E> {

    void onSuccess(T data);
    void onError(E error);
    void onPreExecute();
    Response<T, E> execute();

}
