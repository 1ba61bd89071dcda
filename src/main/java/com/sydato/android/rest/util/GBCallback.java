/*
 * Splits Retrofit's two callback outcomes into three hooks that subclasses implement: success, an
 * HTTP error response, and a thrown failure.
 */
package com.sydato.android.rest.util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class GBCallback<T> implements Callback<T> {

    @Override
    public void onFailure(Call<T> call, Throwable e) {
        onException(call, e);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful accepts only 2xx codes, so a 404 reaches the response-taking onFailure
        // instead.
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            onFailure(call, response);
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);
    public abstract void onFailure(Call<T> call, Response<T> response);
    public abstract void onException(Call<T> call, Throwable e);
}
