/*
 * Adapts a simpler two-call adapter into the BasePaginator adapter for PaginatedResponse pages.
 * Fetching the first and next pages is delegated to the caller's adapter. Each page's items come
 * from getResults and the link to the following page from getNext. The listener and page size go
 * to BasePaginator unchanged.
 */
package com.sydato.android.util;

import androidx.annotation.Nullable;

import com.sydato.models.PaginatedResponse;

import java.util.List;

import retrofit2.Call;

public class Paginator<DATA> extends BasePaginator<PaginatedResponse<DATA>, DATA> {
    public Paginator(PaginatorAdapter<DATA> adapter, Listener<DATA> listener, int pageSize) {
        super(
                new BasePaginator.PaginatorAdapter<PaginatedResponse<DATA>, DATA>() {
                    @Override
                    public Call<PaginatedResponse<DATA>> getFirstPage() {
                        return adapter.getFirstPage();
                    }

                    @Override
                    public Call<PaginatedResponse<DATA>> getNextPage(String nextUrl) {
                        return adapter.getNextPage(nextUrl);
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
                },
                listener,
                pageSize
        );
    }

    /**
     * Callers supply only the two Retrofit calls; reading results and next links out of
     * PaginatedResponse is done by the wrapping adapter above.
     */
    interface PaginatorAdapter<DATA> {
        Call<PaginatedResponse<DATA>> getFirstPage();
        Call<PaginatedResponse<DATA>> getNextPage(String nextUrl);
    }
}
