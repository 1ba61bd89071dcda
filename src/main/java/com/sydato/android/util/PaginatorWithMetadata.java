/*
 * Paginates responses that carry metadata alongside their items, on top of BasePaginator. Page
 * requests and item extraction are delegated to the caller's adapter, and the next link comes from
 * getNext. Each time a page is adapted, its metadata is first pushed to the listener, which
 * extends the base listener with onMetadataLoaded.
 */
package com.sydato.android.util;

import androidx.annotation.Nullable;

import com.sydato.models.MetadataPaginatedResponse;

import java.util.List;

import retrofit2.Call;

public class PaginatorWithMetadata<RESPONSE extends MetadataPaginatedResponse<DATA, METADATA>, DATA, METADATA> extends BasePaginator<RESPONSE, DATA> {
    public PaginatorWithMetadata(
            final PaginatorAdapter<RESPONSE, DATA> adapter,
            final Listener<DATA, METADATA> listener,
            int pageSize
    ) {
        super(
                new PaginatorAdapter<RESPONSE, DATA>() {
                    @Override
                    public Call<RESPONSE> getFirstPage() {
                        return adapter.getFirstPage();
                    }

                    @Override
                    public Call<RESPONSE> getNextPage(String nextUrl) {
                        return adapter.getNextPage(nextUrl);
                    }

                    @Override
                    public List<DATA> adaptPage(RESPONSE page) {
                        // Called once per adapted page and before the caller's adaptPage, so the
                        // metadata is reported even if item extraction then throws.
                        listener.onMetadataLoaded(page.getMetadata());
                        return adapter.adaptPage(page);
                    }

                    @Nullable
                    @Override
                    public String getNextUrl(RESPONSE response) {
                        return response.getNext();
                    }
                },
                listener,
                pageSize
        );
    }

    public interface Listener<DATA, METADATA> extends BasePaginator.Listener<DATA> {
        void onMetadataLoaded(METADATA metadata);
    }
}
