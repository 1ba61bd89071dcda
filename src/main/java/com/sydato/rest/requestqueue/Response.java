/*
 * Carries one outcome of a request: data, an error or a retry flag. Each factory fills only its
 * own field. The package-private checks let RequestQueue choose the callback.
 */
package com.sydato.rest.requestqueue;

public class Response <T, E> {

    private T data;
    private E error;
    private boolean retry;

    public static <T, E> Response<T, E> error(E error) {
        Response<T, E> response = new Response<>();
        response.error = error;
        return response;
    }

    public static <T, E> Response<T, E> retry() {
        Response<T, E> response = new Response<>();
        response.retry = true;
        return response;
    }

    public static <T, E> Response<T, E> success(T data) {
        Response<T, E> response = new Response<>();
        response.data = data;
        return response;
    }

    public T getData() {
        return data;
    }

    public E getError() {
        return error;
    }

    /**
     * Null data counts as no data, so success(null) leads to no callback.
     */
    boolean hasData() {
        return data != null;
    }

    boolean hasError() {
        return error != null;
    }

    boolean shouldRetry() {
        return retry;
    }

}
