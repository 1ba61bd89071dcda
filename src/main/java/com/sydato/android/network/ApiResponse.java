/*
 * Holds either a result or an ErrorResponse from one request. Success depends only on the error
 * being null, so a call that returned null still counts as successful with a null payload.
 */
package com.sydato.android.network;

import com.sydato.models.ErrorResponse;

public class ApiResponse<T> {

    private final T response;
    private final ErrorResponse error;

    public ApiResponse(ErrorResponse error) {
        this.response = null;
        this.error = error;
    }

    public ApiResponse(T response) {
        this.response = response;
        this.error = null;
    }

    public ErrorResponse getError() {
        return error;
    }

    public T getResponse() {
        return response;
    }

    public boolean successful() {
        return error == null;
    }
}
