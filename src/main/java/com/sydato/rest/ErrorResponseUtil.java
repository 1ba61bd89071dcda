/*
 * Turns a Retrofit failure into an ErrorResponse. Network failures become NetworkError, and other
 * failures are parsed from the response body. A body that converts to null is reported as
 * ErrorUnknown, so callers never get null.
 */
package com.sydato.rest;

import com.sydato.models.ErrorResponse;

import retrofit.RetrofitError;

public class ErrorResponseUtil {

    public static ErrorResponse parseError(RetrofitError retrofitError) {
        ErrorResponse errorResponse;

        if (retrofitError.isNetworkError()) {
            errorResponse = new ErrorResponse.NetworkError();
        } else {
            try {
                errorResponse = (ErrorResponse) retrofitError.getBodyAs(ErrorResponse.class);
                if (errorResponse == null) {
                    errorResponse = new ErrorResponse.ErrorUnknown();
                }
            } catch (Exception e) {
                // A body that cannot be converted is reported as an unknown error
                errorResponse = new ErrorResponse.ErrorUnknown();
            }
        }

        return errorResponse;
    }

}
