/*
 * Uses the same paging flow as LocationAdapter, but for a search term. search asks for the guide's
 * first page of matches, and onResponse follows the next links through the searchLocations URL
 * overload. It shares the parent's api, guideId and listeners.
 */
package com.sydato.android.admin.sessions.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.models.PaginatedResponse;
import com.sydato.persistence.BaseSessionState;

import retrofit2.Call;
import retrofit2.Response;

public class LocationSearchAdapter extends LocationAdapter {

    public LocationSearchAdapter(Context context, int guideId) {
        super(context, guideId);
    }

    @Override
    public void onResponse(Call<PaginatedResponse<Location>> call, Response<PaginatedResponse<Location>> response) {
        if (response.isSuccessful()) {
            if (TextUtils.isEmpty(response.body().getPrevious())) {
                // The first page of a search clears earlier results, so a new search replaces the
                // old list.
                this.clear();


                if (response.body().getCount() == 0) {
                    if (onEmptyListener != null)
                        onEmptyListener.onEmpty(true);
                } else {
                    if (onEmptyListener != null)
                        onEmptyListener.onEmpty(false);
                }
            }
            if (response.body().getResults() != null && !response.body().getResults().isEmpty()) {
                addItems(response.body().getResults());
            }
            if (!TextUtils.isEmpty(response.body().getNext())) {
                // Follow-up pages send BaseSessionState's data as the Authorization header value,
                // through the overload that takes that header explicitly.
                api.searchLocations(response.body().getNext(), BaseSessionState.getInstance().getData()).enqueue(this);
            }
            if (onLoadingListener != null)
                onLoadingListener.onLoading(false);
        }
    }

    /**
     * Reports loading as true, then sends the term as the "search" query next to the guide id.
     */
    public void search(String searchTerm) {
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(true);
        }
        api.searchLocations(guideId, searchTerm).enqueue(this);

    }

}
