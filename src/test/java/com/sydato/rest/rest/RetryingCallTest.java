/*
 * Plain JUnit tests of `RetryingCall`, which wraps a Retrofit call with an executor, a retry
 * limit, a delay, a factor and a linear or exponential flag. An OkHttp interceptor fails the first
 * N attempts with an IOException and then answers 200 without any network. The executor subclass
 * runs each scheduled retry at once on the calling thread and records the requested delay in
 * seconds. The tests check the delay sequences, the `TimeoutError` when retries run out, and that
 * a cancelled call isn't retried. The fields are shared between `enqueue`, the executor and the
 * callback, and each test uses a fresh instance.
 */
package com.sydato.rest.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class RetryingCallTest {

    interface Api {
        @GET("items/{id}/") Call<ResponseBody> item(@Path("id") String id);
    }

    /**
     * Counts every attempt that reaches the interceptor, the first call and all retries together.
     */
    private final AtomicInteger attempts = new AtomicInteger();
    private final List<Long> delays = new ArrayList<>();
    private Throwable failure;
    private int status;
    private Call<ResponseBody> retrying;
    private boolean cancelBeforeRetry;

    /** Runs scheduled retries at once, recording the delay asked for. */
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1) {
        @Override
        public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
            delays.add(unit.toSeconds(delay));
            // With `cancelBeforeRetry` set, the call is cancelled after a retry was scheduled and
            // before it runs.
            if (cancelBeforeRetry) retrying.cancel();
            command.run();
            // No future is returned, since the retry has already run.
            return null;
        }
    };

    /** Enqueues a call that fails with an IOException on its first failures attempts. */
    private void enqueue(String id, int failures, int maxRetries, long delay, double factor,
            boolean exponential, boolean cancel) throws InterruptedException {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // Attempts 1 through `failures` throw; every later attempt gets a made-up 200 response
            // with body "ok".
            if (attempts.incrementAndGet() <= failures) throw new IOException("offline");
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                    .message("").body(ResponseBody.create(null, "ok")).build();
        }).build();
        Call<ResponseBody> call = new Retrofit.Builder().baseUrl("http://api.test/").client(client).build()
                .create(Api.class).item(id);
        retrying = new RetryingCall<>(call, executor, maxRetries, delay, factor, exponential);
        // Cancelling before `enqueue` checks that a call cancelled up front never reaches the
        // retry path.
        if (cancel) retrying.cancel();
        CountDownLatch done = new CountDownLatch(1);
        retrying.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> c, retrofit2.Response<ResponseBody> response) {
                status = response.code();
                done.countDown();
            }

            public void onFailure(Call<ResponseBody> c, Throwable t) {
                failure = t;
                done.countDown();
            }
        });
        // Fails the test if neither callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void failuresAreRetriedWithLinearBackoffUntilSuccess() throws InterruptedException {
        // Two failures and then success: 3 attempts in all, with delays of 2 and then 3 seconds
        // for delay 2 and factor 1.5.
        enqueue("1", 2, 3, 2, 1.5, false, false);
        assertEquals(200, status);
        assertEquals(3, attempts.get());
        assertEquals(List.of(2L, 3L), delays);
    }

    @Test
    public void exhaustedRetriesFailWithTimeoutErrorAfterExponentialBackoff() throws InterruptedException {
        // Nine failures against 2 retries stop after 3 attempts. Delays grow from 3 to 9 seconds,
        // and the callback gets a `TimeoutError`.
        enqueue("2", 9, 2, 3, 0, true, false);
        assertEquals(3, attempts.get());
        assertEquals(List.of(3L, 9L), delays);
        assertTrue(failure instanceof TimeoutError);
    }

    @Test
    public void cancelledCallIsNotRetried() throws InterruptedException {
        enqueue("3", 0, 3, 1, 1, false, true);
        assertTrue(delays.isEmpty());
        assertFalse(failure instanceof TimeoutError);
    }

    @Test
    public void callCancelledWhileItsRetryWaitsIsNotRetried() throws InterruptedException {
        cancelBeforeRetry = true;
        // One failure schedules a retry, which the executor cancels first: only 1 attempt,
        // `status` stays 0, and the failure isn't a `TimeoutError`.
        enqueue("4", 1, 3, 1, 1, false, false);
        assertEquals(1, attempts.get());
        assertEquals(0, status);
        assertFalse(failure instanceof TimeoutError);
    }
}
