/*
 * Loads a list page by page through Retrofit. refresh() requests the first page, and scrolling to
 * within threshold items of the end of the attached RecyclerView requests the page at the URL the
 * adapter took from the previous response. PaginatorAdapter builds the calls and converts
 * responses, and Listener receives each page with a first-page flag, or the failure. One request
 * at a time is tracked in currentCall, which is cleared when a response or failure arrives and
 * blocks scroll-triggered loads while set. attach() must come before scrolling and needs a
 * LinearLayoutManager.
 */
package com.sydato.android.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BasePaginator<RESPONSE, ITEM> extends RecyclerView.OnScrollListener implements Callback<RESPONSE> {

    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private RecyclerView.Adapter recyclerViewAdapter;
    @Nullable
    private LinearLayoutManager layoutManager;

    private PaginatorAdapter<RESPONSE, ITEM> adapter;
    private Listener<ITEM> listener;

    @Nullable
    private Call<RESPONSE> currentCall;

    /**
     * True until the first successful response after construction or refresh(); passed to the
     * listener so it can tell the first page from later ones.
     */
    private boolean firstPage = true;

    /**
     * Null or empty means there is no further page, which stops scroll-triggered loading.
     */
    private String nextUrl;

    private int threshold = 5;

    private boolean isAttached = false;

    public BasePaginator(
            final PaginatorAdapter<RESPONSE, ITEM> adapter,
            final Listener<ITEM> listener,
            int threshold) {
        this.adapter = adapter;
        this.listener = listener;
        this.threshold = threshold;
    }

    public void attach(final RecyclerView recyclerView) {
        // A second attach is ignored, even for a different RecyclerView, until detach() is called.
        if (isAttached) {
            return;
        }

        isAttached = true;
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(this);
        this.recyclerViewAdapter = recyclerView.getAdapter();
        // The cast requires a LinearLayoutManager or a subclass of it.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    public void cancel() {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }

    public void detach() {
        if (!isAttached) {
            return;
        }

        isAttached = false;

        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this);
            this.recyclerView = null;
        }

        this.recyclerViewAdapter = null;
        this.layoutManager = null;
    }

    @Override
    public void onFailure(Call<RESPONSE> call, Throwable t) {
        // Signal that we're done
        currentCall = null;

        // Report error
        if (!call.isCanceled()) {
            listener.onPageLoadFailed(new PageLoadFailedException(t));
        }
    }

    @Override
    public void onResponse(Call<RESPONSE> call, Response<RESPONSE> response) {
        currentCall = null;

        if (response.isSuccessful()) {
            // nextUrl is updated before the listener is called, and firstPage is cleared only
            // afterwards. An unsuccessful status leaves both unchanged, so a later scroll retries
            // the same URL.
            nextUrl = adapter.getNextUrl(response.body());
            listener.onPageLoaded(adapter.adaptPage(response.body()), firstPage );
            firstPage = false;
        } else {
            listener.onPageLoadFailed(new PageLoadFailedException(response.code()));
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // With threshold 5 and 40 items, loading starts once position 35 is visible. layoutManager
        // and recyclerViewAdapter are set only by attach().
        if (layoutManager.findLastVisibleItemPosition() >= recyclerViewAdapter.getItemCount() - threshold) {
            if (!TextUtils.isEmpty(nextUrl) && currentCall == null){
                this.currentCall = adapter.getNextPage(nextUrl);
                this.currentCall.enqueue(this);
            }
        }
    }

    public void refresh() {
        if (currentCall != null) {
            // The cancelled call is skipped by the isCanceled check in onFailure, so only the new
            // first-page request reports a result.
            currentCall.cancel();
        }

        firstPage = true;
        currentCall = adapter.getFirstPage();
        currentCall.enqueue(this);
    }

    public void setFetchThreshold(int threshold) {
        this.threshold = threshold;
    }

    public interface PaginatorAdapter<RESPONSE, ITEM> {
        @Nullable
        String getNextUrl(RESPONSE response);

        List<ITEM> adaptPage(RESPONSE response);

        Call<RESPONSE> getFirstPage();

        Call<RESPONSE> getNextPage(String url);
    }

    public interface Listener<ITEM> {
        void onPageLoaded(final List<ITEM> items, final boolean isFirstPage);
        void onPageLoadFailed(final Throwable throwable);
    }

    public static class PageLoadFailedException extends RuntimeException {
        public PageLoadFailedException(Throwable throwable) {
            super(throwable);
        }

        public PageLoadFailedException(int statusCode) {
            super("Received status " + statusCode + " when trying to load next page!");
        }
    }
}
