/*
 * Feeds a list of LocationListItemView rows with one guide's locations, fetched page by page.
 * refresh asks for the first page; onResponse appends each page and follows its next link, with
 * this adapter as the callback for every page. A response with no previous link is the first page,
 * so the list is cleared there and OnEmptyListener is told whether the total count is zero.
 * OnLoadingListener hears true when refresh starts and false after each page or failure.
 */
package com.sydato.android.admin.sessions.util;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.ui.LocationListItemView;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationAdapter extends BindableAdapter<Location, LocationListItemView> implements Callback<PaginatedResponse<Location>> {

    public interface OnEmptyListener {
        void onEmpty(boolean isEmpty);
    }

    public interface OnLoadingListener {
        void onLoading(boolean isLoading);
    }

    protected LocationsApi api;
    protected int guideId;
    protected Context context;

    protected OnEmptyListener onEmptyListener;
    protected OnLoadingListener onLoadingListener;

    public LocationAdapter(Context context, int guideId) {
        super(R.layout.view_admin_location_list_item);
        // Built once and reused for every follow-up page request.
        api = RetrofitProvider.newBuilderApi(LocationsApi.class);
        this.context = context;
        this.guideId = guideId;
    }

    public boolean isEmpty() {
        // Counts the items held now, so after a failure the emptiness reflects whatever pages had
        // already loaded.
        return this.getItemCount() == 0;
    }

    @Override
    public void onFailure(Call<PaginatedResponse<Location>> call, Throwable t) {
        // A failure reports emptiness from the current contents and does not clear anything.
        if (onEmptyListener != null) {
            onEmptyListener.onEmpty(isEmpty());
        }
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(false);
        }
    }

    @Override
    public void onResponse(Call<PaginatedResponse<Location>> call, Response<PaginatedResponse<Location>> response) {
        if (response.isSuccessful()) {
            // For three pages: page 1 has no previous link, so it clears the list and reports the
            // count; pages 2 and 3 only append.
            if (TextUtils.isEmpty(response.body().getPrevious())) {
                this.clear();

                if (response.body().getCount() == 0) {
                    if (onEmptyListener != null) {
                        onEmptyListener.onEmpty(true);
                    }
                } else {
                    if (onEmptyListener != null) {
                        onEmptyListener.onEmpty(false);
                    }
                }
            }
            if (response.body().getResults() != null && !response.body().getResults().isEmpty()) {
                addItems(response.body().getResults());
            }

            if (!TextUtils.isEmpty(response.body().getNext())) {
                // The next link is fetched as a full URL through the @Url overload, and its result
                // comes back here. Because loading false is sent after each page, the listener
                // sees false before the later pages arrive.
                api.getLocations(response.body().getNext()).enqueue(this);
            }

            if (onLoadingListener != null) {
                onLoadingListener.onLoading(false);
            }
        }
    }

    public void refresh() {
        if (onLoadingListener != null) {
            onLoadingListener.onLoading(true);
        }
        // The first page is requested by guide id.
        api.getLocations(guideId).enqueue(this);
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.onLoadingListener = onLoadingListener;
    }

}
