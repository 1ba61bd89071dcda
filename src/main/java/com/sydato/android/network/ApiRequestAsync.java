/*
 * Runs the request from getRequest on an AsyncTask and reports through abstract callbacks: onStart
 * before the background work, then exactly one of onCancel, onSuccess or onError when it finishes.
 */
package com.sydato.android.network;

import android.os.AsyncTask;

import com.sydato.models.ErrorResponse;

public abstract class ApiRequestAsync<T> {

    public void execute(final AccountApi api) {
        Task task = new Task(api);
        task.execute();
    }

    protected abstract void onStart();
    protected abstract void onCancel();
    protected abstract void onError(ErrorResponse response);
    protected abstract void onSuccess(T response);

    protected abstract ApiRequest<T> getRequest();

    private class Task extends AsyncTask<Void, Void, ApiResponse<T>> {

        private final AccountApi api;

        private Task(AccountApi api) {
            this.api = api;
        }

        @Override
        protected ApiResponse<T> doInBackground(Void... voids) {
            // getRequest is called twice here, so it must give the same answer both times. A null
            // request yields a null response, which onPostExecute treats as a cancel.
            return getRequest() == null ? null : getRequest().execute(api);
        }

        @Override
        protected void onPostExecute(ApiResponse<T> response) {

            // ApiRequest.execute never returns null, so null here only means getRequest supplied
            // no request.
            if (response == null) {
                ApiRequestAsync.this.onCancel();
            }
            else if (response.successful()) {
                ApiRequestAsync.this.onSuccess(response.getResponse());
            }
            else {
                ApiRequestAsync.this.onError(response.getError());
            }
        }

        @Override
        protected void onPreExecute() {
            ApiRequestAsync.this.onStart();
        }
    }
}
