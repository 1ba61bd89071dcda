/*
 * Lists guides in one of three modes chosen from the launching intent: a category (categoryId
 * extra), a view-all list (url only) or the user's own guides (neither extra). The first two modes
 * load pages from HomeFeedApi through a PaginatorHelper and keep every loaded guide in a local
 * list. My-guides mode reads the current space's GuideSet directly and reloads on GuideSetUpdated
 * events, which arrive only while the activity is resumed. Search mode swaps the toolbar for a
 * search view and moves pagination to a second helper that queries the server; first-page results
 * are combined with local name matches sorted by match position. Back leaves search mode before
 * leaving the activity.
 */
package com.sydato.android.home.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.android.R;
import com.sydato.android.home.feed.HomeFeedApi;
import com.sydato.android.util.PaginatorHelper;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.PaginatedResponse;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.search.ComponentSearchView;
import com.sydato.ui.component.search.SearchViewPresenter;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class CategoryDetailActivity extends ObservableActivity
        implements BindableAdapter.EmptyStateListener {

    private static final int PAGINATION_THRESHOLD = 10;
    /**
     * One typed character is enough for the search view to search.
     */
    private static final int MIN_CHARACTERS = 1;

    private static final String KEY_CATEGORY_ID = "categoryId";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CARD_TYPE = "cardType";
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE_RES = "titleRes";

    private HomeFeedApi api;
    private GuidebookRecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CategoryGuideAdapter adapter;
    private ComponentSearchView searchView;
    private TextView emptyText;
    private GuideSearchAdapter searchAdapter;
    private int categoryId;
    private String title;
    private String cardType;
    private String url;
    private Toolbar toolbar;
    private boolean isViewAll;
    private boolean isMyGuides;

    private boolean isInSearchMode = false;
    /**
     * Resolved once, when the activity object is built, from whichever space is current at that
     * time.
     */
    private GuideSet guideSet = GuideSet.forSpace(
            SpacesManager.get().getCurrentSpace().getUid()
    );
    /**
     * Every guide loaded from the server so far, in load order; local search filters this list, so
     * it only covers pages already fetched.
     */
    private List<HomeGuide> guides = new ArrayList<>();
    /**
     * Empty outside search mode; setSearchMode(false) resets it.
     */
    private String currentQuery = "";

    /**
     * Declared before helper because field initializers run in textual order; otherwise helper
     * would receive null.
     */
    private PaginatorHelper.PaginatorListener<HomeGuide> paginatorListener =
            new PaginatorHelper.PaginatorListener<HomeGuide>() {
                @Override
                public Call<PaginatedResponse<HomeGuide>> getFirstPage() {
                    swipeRefreshLayout.setRefreshing(true);
                    // categoryId is -1 when the intent had no category extra, so the view-all mode
                    // starts from its url instead.
                    if (categoryId > -1) {
                        return api.getCategory(
                                SpacesManager.get().getCurrentSpace().getUid(),
                                categoryId
                        );
                    } else {
                        return api.getMoreGuides(url);
                    }
                }

                @Override
                public Call<PaginatedResponse<HomeGuide>> getNextPage(String nextUrl) {
                    swipeRefreshLayout.setRefreshing(true);
                    return api.getMoreGuides(nextUrl);
                }

                @Override
                public void onPageLoaded(List<HomeGuide> page, boolean isFirstPage) {
                    // A first page, from the initial load or a pull-to-refresh, restarts both the
                    // adapter and the local copy so refreshes don't duplicate guides; later pages
                    // append to both.
                    if (isFirstPage) {
                        guides.clear();
                        adapter.setItems(page);
                    } else {
                        adapter.addItems(page);
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    guides.addAll(page);
                }

                @Override
                public void onPageLoadFailed(Throwable err) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            };
    private PaginatorHelper.PaginatorListener<HomeGuide> searchPaginatorListener =
        new PaginatorHelper.PaginatorListener<HomeGuide>() {
            @Override
            public Call<PaginatedResponse<HomeGuide>> getFirstPage() {
                // Search progress shows on the search view instead of the pull-to-refresh spinner.
                searchView.setIsActive(true);
                return api.searchGuides(
                        currentQuery,
                        SpacesManager.get().getCurrentSpace().getUid()
                );
            }

            @Override
            public Call<PaginatedResponse<HomeGuide>> getNextPage(String nextUrl) {
                return api.searchGuidesNextPage(
                    nextUrl
                );
            }

            @Override
            public void onPageLoaded(List<HomeGuide> page, boolean isFirstPage) {
                // For a new query the server page is passed first, then local name matches from
                // searchGuides with the flag set to true; later pages only add server results.
                if (isFirstPage) {
                    searchAdapter.setSearchResults(page, false);
                    searchAdapter.setSearchResults(searchGuides(currentQuery), true);
                } else {
                    searchAdapter.addSearchResults(page);
                }
                searchView.setIsActive(false);
            }

            @Override
            public void onPageLoadFailed(Throwable err) {
                searchView.setIsActive(false);
            }
        };

    /**
     * The two helpers share the recycler view, but setSearchMode keeps only one attached at a
     * time.
     */
    private PaginatorHelper<HomeGuide> helper =
            new PaginatorHelper<>(paginatorListener, PAGINATION_THRESHOLD);
    private PaginatorHelper<HomeGuide> searchHelper =
        new PaginatorHelper<>(searchPaginatorListener, PAGINATION_THRESHOLD);

    private SearchViewPresenter.SearchListener searchListener =
            new SearchViewPresenter.SearchListener() {
                // The query is set before setSearchMode because that method picks the search
                // adapter only for a non-empty query; the previous search request is cancelled
                // first.
                private void search(String query) {
                    searchHelper.cancel();
                    currentQuery = query;
                    setSearchMode(true);
                    searchHelper.refresh();
                }
                @Override
                public void onQuerySubmitted(String query) {
                    search(query);
                }

                @Override
                public void onBack() {
                    setSearchMode(false);
                    searchView.setIsActive(false);
                }

                @Override
                public void onClear() {
                    searchView.setIsActive(false);
                }

                @Override
                public void onQueryChanged(String query) {
                    // Each changed query starts a fresh search, the same as submitting it.
                    search(query);
                }
            };

    private List<HomeGuide> getCategoryGuidesContaining(final String queryString) {
        List<HomeGuide> guidesList = new ArrayList<>();
        // Case-insensitive substring match on the name, using the default locale; e.g. "lon"
        // matches "London Walks".
        String lowerCaseQuery = queryString.toLowerCase();
        for (HomeGuide guide : guides) {
            if (guide.getName().toLowerCase().contains(lowerCaseQuery)) {
                guidesList.add(guide);
            }
        }

        return guidesList;
    }

    private List<HomeGuide> getMyGuidesContaining(final String queryString) {
        List<HomeGuide> guideList = new ArrayList<>();
        String lowerCaseQuery = queryString.toLowerCase();
        for (Guide guide : guideSet) {
            if (guide.getName().toLowerCase().contains(lowerCaseQuery)) {
                // Entries are converted so that both sources return HomeGuide results.
                guideList.add(HomeGuideFactory.utilGuideToHomeGuide(guide));
            }
        }

        return guideList;
    }

    /**
     * Category mode: with a category id and no url, onCreate sets neither isMyGuides nor
     * isViewAll.
     */
    public static void start(Context context, int categoryId, String title, String methodType) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(KEY_CATEGORY_ID, categoryId);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_CARD_TYPE, methodType);
        context.startActivity(intent);
    }

    /**
     * View-all mode: a url without a category id sets isViewAll, and the first page is fetched
     * from this url.
     */
    public static void start(Context context, String url, @StringRes int titleRes, String methodType) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE_RES, titleRes);
        intent.putExtra(KEY_CARD_TYPE, methodType);
        context.startActivity(intent);
    }

    /**
     * My-guides mode: with neither extra, the list comes from the local guide set.
     */
    public static void start(Context context, @StringRes int titleRes, String methodType) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra(KEY_TITLE_RES, titleRes);
        intent.putExtra(KEY_CARD_TYPE, methodType);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // In search mode, the first Back press only exits search; a second press is needed to
        // leave the activity.
        if (isInSearchMode) {
            setSearchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        searchView = (ComponentSearchView) findViewById(R.id.searchView);
        recyclerView = (GuidebookRecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyText = (TextView) findViewById(R.id.emptyText);

        setSupportActionBar(toolbar);
        // Hidden until search mode is entered.
        searchView.setVisibility(View.GONE);

        // For example, an intent with only url and titleRes gives isMyGuides false and isViewAll
        // true; one with only titleRes gives isMyGuides true.
        isMyGuides = !getIntent().hasExtra(KEY_URL) && !getIntent().hasExtra(KEY_CATEGORY_ID);
        isViewAll = getIntent().hasExtra(KEY_URL) && !getIntent().hasExtra(KEY_CATEGORY_ID);
        url = getIntent().getStringExtra(KEY_URL);
        categoryId = getIntent().getIntExtra(KEY_CATEGORY_ID, -1);
        cardType = getIntent().getStringExtra(KEY_CARD_TYPE);

        // A value of 0 means no resource id was passed, so the plain title extra is used; category
        // launches pass only that extra.
        int titleRes = getIntent().getIntExtra(KEY_TITLE_RES, 0);
        if (titleRes > 0) {
            title = getString(titleRes);
        } else {
            title = getIntent().getStringExtra(KEY_TITLE);
        }

        // The resolved title doubles as the adapter's category name.
        adapter = new CategoryGuideAdapter(title, cardType, isViewAll);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        api = RetrofitProvider.newBuilderApi(HomeFeedApi.class);

        recyclerView.setAdapter(adapter);
        // disable item animations
        recyclerView.setItemAnimator(null);

        // My guides are shown at once from local data and are not paginated; the other modes
        // attach the helper and fetch their first page at the end of onCreate.
        if (isMyGuides) {
            adapter.setItems(HomeGuideFactory.utilGuidesToHomeGuides(guideSet));
        } else {
            helper.attach(recyclerView);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                helper.refresh();
            }
        });

        // Pull-to-refresh only reloads server-backed lists, so it is off for my guides.
        swipeRefreshLayout.setEnabled(!isMyGuides);

        searchAdapter = new GuideSearchAdapter(this, title, cardType);
        // The activity shows or hides the empty message based on the search adapter's empty state.
        searchAdapter.addEmptyStateListener(this);

        searchView.setMinCharacters(MIN_CHARACTERS);
        searchView.setDebounceMillis(500);
        searchView.addSearchListener(searchListener);
        // Both this activity and the search adapter receive the search view's events.
        searchView.addSearchListener(searchAdapter);

        if (!isMyGuides) {
            helper.refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.guide_search, menu);
        // The avatar item is forced visible only when login is enabled; otherwise it keeps its
        // state from the menu resource.
        if (Build.isLoginEnabled(getApplicationContext())) {
            menu.findItem(R.id.avatarMenu).setVisible(true);
        }
        return true;
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        // The empty message belongs to search; outside search mode it stays hidden, whatever the
        // adapter reports.
        if (isInSearchMode) {
            emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    private List<HomeGuide> searchGuides(String queryString) {
        List<HomeGuide> searchResults;
        // An empty query returns every guide unsorted; in category modes this is the live guides
        // list itself, not a copy.
        if (TextUtils.isEmpty(queryString)) {
            if (isMyGuides) {
                return HomeGuideFactory.utilGuidesToHomeGuides(guideSet);
            }
            return guides;
        }

        if (isMyGuides) {
            searchResults = getMyGuidesContaining(queryString);
        } else {
            searchResults = getCategoryGuidesContaining(queryString);
        }

        // sort results by closest match
        final String queryConstraint = queryString.toLowerCase();
        // Sorts by where the query first appears in the name, earliest first. For "an", "Andes"
        // (index 0) comes before "Banana" (index 1). Collections.sort is stable, so names with
        // equal positions keep their list order. The negative-index branches would rank names
        // without the query last.
        Collections.sort(searchResults, new Comparator<HomeGuide>() {
            // Returns -1 if a comes before b
            @Override
            public int compare(HomeGuide a, HomeGuide b) {
                int firstIndex = a.getName().toLowerCase().indexOf(queryConstraint);
                int secondIndex = b.getName().toLowerCase().indexOf(queryConstraint);

                // if both indexes are -1, then it's the same
                if (firstIndex < 0 && secondIndex < 0) {
                    return 0;
                }
                // if first index is -1. means the first one does not contain the query string
                if (firstIndex < 0) {
                    return 1;
                }
                // if second index is -1. means the second one does not contain the query string
                if (secondIndex < 0) {
                    return -1;
                }

                if (firstIndex == secondIndex) {
                    return 0;
                }

                return firstIndex > secondIndex ? 1 : -1;
            }
        });

        return searchResults;
    }

    private void setSearchMode(boolean isSearchMode) {
        isInSearchMode = isSearchMode;
        searchView.setVisibility(isSearchMode? View.VISIBLE : View.GONE);
        toolbar.setVisibility(isSearchMode? View.GONE : View.VISIBLE);
        // The search adapter appears only once there is a query; entering search with an empty one
        // keeps the normal list on screen.
        recyclerView.setAdapter(isSearchMode && currentQuery.length() > 0 ? searchAdapter : adapter);
        // Swaps which helper is attached to the recycler view; my-guides mode has no main helper
        // to move.
        if (isSearchMode) {
            if (!isMyGuides) {
                helper.detach();
            }
            searchHelper.attach(recyclerView);
        } else {
            searchHelper.detach();
            if (!isMyGuides) {
                helper.attach(recyclerView);
            }
            emptyText.setVisibility(View.GONE);
            // With the query cleared, the next entry into search mode starts on the normal list.
            currentQuery = "";
        }
        // Refresh reloads the server list, so it is off during search and for my guides.
        swipeRefreshLayout.setEnabled(!isInSearchMode && !isMyGuides);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSetUpdated event) {
        // Only the local list depends on the guide set; server-backed lists ignore this event.
        if (isMyGuides) {
            adapter.setItems(HomeGuideFactory.utilGuidesToHomeGuides(guideSet));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        // Enters search mode but still passes the item on to the superclass.
        if (item.getItemId() == R.id.search) {
            setSearchMode(true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Registration follows the resumed state, so updates posted while paused are not received
        // here, and onResume does not reload the list.
        EventBus.getDefault().unregister(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);
    }
}
