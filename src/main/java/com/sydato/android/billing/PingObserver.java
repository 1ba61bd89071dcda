package com.sydato.android.billing;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import retrofit2.Response;

/**
 * Deletes a stored ping once the server accepts or rejects it. Any other outcome leaves it stored.
 */
public class PingObserver implements Observer<Response<PingResponse>> {

    private Disposable disposable;
    private PingProvider pingProvider;
    private long pingId;

    public PingObserver(long pingId, PingProvider pingProvider) {
        this.pingId = pingId;
        this.pingProvider = pingProvider;
    }

    @Override
    public void onComplete() {}

    @Override
    public void onError(Throwable e) {
        // Errors are only logged, and the ping stays stored for the next flush.
        e.printStackTrace();
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    @Override
    public void onNext(Response<PingResponse> response) {
        if (response.isSuccessful() && response.body() != null) {

            // Delete the stored ping from the cache, because it has been sent successfully
            final String pingKey = response.body().getId();
            // Deletes the id the server echoes back. A non-numeric id throws
            // NumberFormatException.
            final long pingId = Long.valueOf(pingKey);
            pingProvider.deletePing(pingId);
        }
        else if (response.code() == 400) {
            // This can happen if there's an issue in the payload.
            // In this case we should delete it, so we don't get in a loop with sending bad data.
            pingProvider.deletePing(pingId);
        }
    }
}
