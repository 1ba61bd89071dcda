/*
 * A RecyclerView page for the search container. search() stores the query and refreshes the
 * PaginatorHelper, which asks SpacesApi for the first page with that query and for later pages by
 * their URL. Loaded pages go into the inner adapter's list. The listener hears about errors and
 * about the first page's outcome only.
 */
package com.sydato.android.spaces.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.home.searchcontainer.SearchPage;
import com.sydato.android.home.searchcontainer.SearchPageListener;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.android.util.PaginatorHelper;
import com.sydato.models.PaginatedResponse;
import com.sydato.models.Subspace;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The search container's page of spaces (view_search_spaces): the spaces the server finds, page by page;
 * tapping one switches to it (it is downloaded first).
 */
public class SpaceSearchView extends RecyclerView implements SearchPage {

    /**
     * Passed to PaginatorHelper unchanged.
     */
    private static final int PAGINATION_THRESHOLD = 10;

    private final SpacesApi api = RetrofitProvider.newBuilderApi(SpacesApi.class);
    private final Adapter adapter = new Adapter();
    private SearchPageListener listener;
    /**
     * Read by getFirstPage when a page is requested, so search() must set it before refreshing.
     */
    private String query = "";

    private final PaginatorHelper<Subspace> paginator = new PaginatorHelper<>(new PaginatorHelper.PaginatorListener<Subspace>() {
        @Override
        public Call<PaginatedResponse<Subspace>> getFirstPage() {
            return api.searchSpaces(query);
        }

        @Override
        public Call<PaginatedResponse<Subspace>> getNextPage(String nextUrl) {
            return api.searchSpacesNextPage(nextUrl);
        }

        @Override
        public void onPageLoadFailed(Throwable t) {
            // The listener may not be set yet when a page arrives; without it, failures and
            // results are simply not reported.
            if (listener != null) {
                listener.onLoadingError();
            }
        }

        @Override
        public void onPageLoaded(List<Subspace> data, boolean isFirstPage) {
            // A first page replaces the list and every later page appends to it. For example, a
            // first page of 20 results followed by a page of 15 gives 35 rows.
            if (isFirstPage) {
                adapter.spaces.clear();
            }
            adapter.spaces.addAll(data);
            adapter.notifyDataSetChanged();
            if (isFirstPage && listener != null) {
                // Only the first page signals completion, with noResults true when it came back
                // empty; later pages update the list silently.
                listener.onLoadingComplete(data.isEmpty());
            }
        }
    }, PAGINATION_THRESHOLD);

    public SpaceSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
        // The paginator is given this view; its handling of the view isn't shown here.
        paginator.attach(this);
    }

    @Override
    public void cancel() {
        paginator.cancel();
    }

    @Override
    public void clear() {
        // The paginator is cancelled before the list is emptied and redrawn.
        cancel();
        adapter.spaces.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void search(@NonNull String query) {
        this.query = query;
        paginator.refresh();
    }

    @Override
    public void setListener(@NonNull SearchPageListener listener) {
        this.listener = listener;
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<Subspace> spaces = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_space_search_item, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final Subspace space = spaces.get(position);
            ((SpaceIconView) holder.itemView.findViewById(R.id.spaceIcon)).setSpace(space);
            ((TextView) holder.itemView.findViewById(R.id.spaceName)).setText(space.getName());
            // Tapping a row starts SwitchSpaceActivity with the space's uid and then finishes the
            // hosting activity. The cast requires this view's context to be an Activity.
            holder.itemView.setOnClickListener(v -> {
                getContext().startActivity(SwitchSpaceActivity.makeIntent(getContext(), space.getUid()));
                ((Activity) getContext()).finish();
            });
        }

        @Override
        public int getItemCount() {
            return spaces.size();
        }
    }
}
