/*
 * Bridges the older single-interface style onto BasePaginator's separate adapter and listener; in
 * the older style one PaginatorListener both supplies the Retrofit calls and receives page
 * results. The constructor splits the wrapped listener into two wrappers that forward every call
 * to it. Pages are read as in Paginator: items from getResults and the next link from getNext.
 */
package com.sydato.android.util;

import androidx.annotation.Nullable;

import com.sydato.models.PaginatedResponse;

import java.util.List;

import retrofit2.Call;

/**
 * @deprecated Use better pagination classes, such as {@link Paginator} or {@link PaginatorWithMetadata}
 */
@Deprecated
public class PaginatorHelper<DATA> extends BasePaginator<PaginatedResponse<DATA>, DATA> {
    /**
     * One object plays both roles: it makes the page requests and receives the loaded pages or
     * failures.
     */
    public interface PaginatorListener<T> {
        Call<PaginatedResponse<T>> getFirstPage();
        Call<PaginatedResponse<T>> getNextPage(String nextUrl);
        void onPageLoadFailed(Throwable t);
        void onPageLoaded(List<T> data, boolean hasMore);
    }

    public PaginatorHelper(PaginatorListener<DATA> wrappedListener, int resultsPerPage) {
        super(
                adapterFromListener(wrappedListener),
                listenerFromListener(wrappedListener),
                resultsPerPage
        );
    }

    private static <DATA> PaginatorAdapter<PaginatedResponse<DATA>, DATA> adapterFromListener(
            final PaginatorListener<DATA> wrappedListener) {
        return new PaginatorAdapter<PaginatedResponse<DATA>, DATA>() {
            @Override
            public Call<PaginatedResponse<DATA>> getFirstPage() {
                return wrappedListener.getFirstPage();
            }

            @Override
            public Call<PaginatedResponse<DATA>> getNextPage(String nextUrl) {
                return wrappedListener.getNextPage(nextUrl);
            }

            @Override
            public List<DATA> adaptPage(PaginatedResponse<DATA> page) {
                return page.getResults();
            }

            @Nullable
            @Override
            public String getNextUrl(PaginatedResponse<DATA> page) {
                return page.getNext();
            }
        };
    }

    /**
     * Forwards both callbacks unchanged; whatever boolean BasePaginator passes as the second
     * argument of onPageLoaded is handed straight to the wrapped listener's second parameter.
     */
    private static <DATA> Listener<DATA> listenerFromListener(final PaginatorListener<DATA> wrappedListener) {
        return new Listener<DATA>() {
            @Override
            public void onPageLoadFailed(Throwable t) {
                wrappedListener.onPageLoadFailed(t);
            }

            @Override
            public void onPageLoaded(List<DATA> data, boolean noInternet) {
                wrappedListener.onPageLoaded(data, noInternet);
            }
        };
    }
}
