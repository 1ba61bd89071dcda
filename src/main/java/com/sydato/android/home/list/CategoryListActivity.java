/*
 * Shows a paginated list of categories loaded from the URL passed in by start(). PaginatorHelper
 * drives paging through categoryPaginatorListener: the first page comes from the intent URL, and
 * later pages come from the next URL the helper supplies. First-page results replace the adapter
 * contents and later pages are appended. The swipe refresh spinner is shown only while a first
 * page loads. Pull-to-refresh and the initial load both go through paginatorHelper.refresh(), and
 * failures end in a generic error snackbar.
 */
package com.sydato.android.home.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.home.feed.HomeFeedApi;
import com.sydato.android.home.feed.view.CategoryItemView;
import com.sydato.android.home.feed.view.HomeSwipeRefreshLayout;
import com.sydato.android.util.PaginatorHelper;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.home.Category;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.List;

import retrofit2.Call;

public class CategoryListActivity extends ObservableActivity implements BindableAdapter.EmptyStateListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra key under which start() stores the category URL and onCreate reads it back.
     */
    private static final String KEY_URL = "url";

    /**
     * Passed to PaginatorHelper together with the listener when the helper is built in onCreate.
     */
    private static final int THRESHOLD = 10;

    /**
     * Retrofit-built API used for both the first page (the intent URL) and every later page (the
     * URL handed over by the helper).
     */
    private final HomeFeedApi api = RetrofitProvider.newBuilderApi(HomeFeedApi.class);
    private String url;

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private FrameLayout rootView;
    private HomeSwipeRefreshLayout swipeRefreshLayout;
    private PaginatorHelper<Category> paginatorHelper;
    private BindableAdapter<Category, CategoryItemView> adapter = new BindableAdapter<>(R.layout.home_category_row);

    /**
     * Bridges PaginatorHelper and this screen: it supplies the calls for each page and pushes the
     * results into the adapter and spinner.
     */
    private PaginatorHelper.PaginatorListener<Category> categoryPaginatorListener = new PaginatorHelper.PaginatorListener<Category>() {
        @Override
        public Call<PaginatedResponse<Category>> getFirstPage() {
            // Only first-page loads show the refresh spinner; later pages load without it.
            setLoading(true);
            return api.getCategories(url);
        }

        @Override
        public Call<PaginatedResponse<Category>> getNextPage(String nextUrl) {
            return api.getCategories(nextUrl);
        }

        @Override
        public void onPageLoaded(List<Category> items, boolean isFirstPage) {
            // A first page replaces the adapter contents so that a pull-to-refresh does not
            // duplicate rows; later pages are appended.
            if (isFirstPage) {
                setLoading(false);
                adapter.setItems(items);
            } else {
                adapter.addItems(items);
            }
        }

        @Override
        public void onPageLoadFailed(Throwable error) {
            // A failure on any page clears the spinner and shows a generic error snackbar anchored
            // on the root view.
            setLoading(false);
            Snackbar.make(rootView, R.string.UNKNOWN_ERROR, Snackbar.LENGTH_LONG).show();
        }
    };

    private void setLoading(boolean isLoading) {
        swipeRefreshLayout.setRefreshing(isLoading);
    }

    /**
     * Launches the screen for one category list; url becomes the first-page request.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getStringExtra yields null if the activity was started without this extra; the value
        // goes unchanged into getCategories.
        url = getIntent().getStringExtra(KEY_URL);

        setContentView(R.layout.activity_category_list);

        rootView = (FrameLayout) findViewById(R.id.categoryListRootView);
        recyclerView = (RecyclerView) findViewById(R.id.categoryListRecyclerView);
        toolbar = (Toolbar) findViewById(R.id.categoryListToolbar);
        // The views are looked up before the helper is created because the listener callbacks call
        // setLoading on swipeRefreshLayout and render into the adapter.
        swipeRefreshLayout = (HomeSwipeRefreshLayout) findViewById(R.id.categoryListSwipeRefreshLayout);

        setSupportActionBar(toolbar);

        recyclerView.setAdapter(adapter);

        paginatorHelper = new PaginatorHelper<>(categoryPaginatorListener, THRESHOLD);
        paginatorHelper.attach(recyclerView);

        // Starts the initial load right away; the swipe listener registered below reuses the same
        // refresh for later reloads.
        paginatorHelper.refresh();

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        paginatorHelper.refresh();
    }

}
