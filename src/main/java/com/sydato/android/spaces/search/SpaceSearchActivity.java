package com.sydato.android.spaces.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.SwitchSpaceActivity;
import com.sydato.android.spaces.view.ComponentTextFieldBoxSearchView;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.models.PaginatedResponse;
import com.sydato.models.Subspace;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.search.SearchViewPresenter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Finds spaces by name at the server; tapping one switches to it (it is downloaded first).
 */
public class SpaceSearchActivity extends ObservableActivity implements SearchViewPresenter.SearchListener {

    private final SpacesApi spacesApi = RetrofitProvider.newBuilderApi(SpacesApi.class);
    private final Adapter adapter = new Adapter();
    private TextView emptyText;
    private Call<PaginatedResponse<Subspace>> pending;
    private String nextPage;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SpaceSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_search);

        ComponentTextFieldBoxSearchView searchView = findViewById(R.id.searchView);
        searchView.addSearchListener(this);
        searchView.setEditTextHintResource(R.string.SEARCH_SPACES);

        emptyText = findViewById(R.id.emptyText);
        RecyclerView results = findViewById(R.id.results);
        results.setLayoutManager(new LinearLayoutManager(this));
        results.setAdapter(adapter);
    }

    private void load(Call<PaginatedResponse<Subspace>> call, final boolean firstPage) {
        if (pending != null) {
            pending.cancel();
        }
        pending = call;
        call.enqueue(new Callback<PaginatedResponse<Subspace>>() {
            @Override
            public void onResponse(Call<PaginatedResponse<Subspace>> call, Response<PaginatedResponse<Subspace>> response) {
                pending = null;
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                if (firstPage) {
                    adapter.spaces.clear();
                }
                adapter.spaces.addAll(response.body().getResults());
                adapter.notifyDataSetChanged();
                nextPage = response.body().getNext();
                emptyText.setVisibility(adapter.spaces.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<PaginatedResponse<Subspace>> call, Throwable t) {
                pending = null;
            }
        });
    }

    private void loadNextPage() {
        if (nextPage != null && pending == null) {
            load(spacesApi.searchSpacesNextPage(nextPage), false);
        }
    }

    // SearchViewPresenter.SearchListener

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onClear() {
        adapter.spaces.clear();
        adapter.notifyDataSetChanged();
        nextPage = null;
    }

    @Override
    public void onQueryChanged(@NonNull String query) {
        load(spacesApi.searchSpaces(query), true);
    }

    @Override
    public void onQuerySubmitted(@NonNull String query) {
        load(spacesApi.searchSpaces(query), true);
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
            holder.itemView.setOnClickListener(v -> {
                startActivity(SwitchSpaceActivity.makeIntent(SpaceSearchActivity.this, space.getUid()));
                finish();
            });
            if (position == spaces.size() - 1) {
                loadNextPage();
            }
        }

        @Override
        public int getItemCount() {
            return spaces.size();
        }
    }
}
