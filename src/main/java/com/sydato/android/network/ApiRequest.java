/*
 * Runs one AccountApi call through the subclass's executeRequest and wraps the outcome in an
 * ApiResponse. A returned value becomes a success, a RetrofitError is parsed by ErrorResponseUtil
 * into an error response, and any other exception reaches the caller.
 */
package com.sydato.android.network;

import com.sydato.models.ErrorResponse;
import com.sydato.rest.ErrorResponseUtil;

import retrofit.RetrofitError;

public abstract class ApiRequest<T> {

    public ApiResponse<T> execute(AccountApi api) {
        ApiResponse<T> response;

        try {
            T returnValue = executeRequest(api);

            response = new ApiResponse<T>(returnValue);
        } catch (RetrofitError e) {
            ErrorResponse errorReturnValue = ErrorResponseUtil.parseError(e);

            response = new ApiResponse<T>(errorReturnValue);
        }

        return response;
    }

    protected abstract T executeRequest(AccountApi api);
}
