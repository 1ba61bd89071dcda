package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.model.GBObject;
import com.sydato.android.persistence.GBSearchAdapter;
import com.sydato.android.persistence.GuidebookDBAdapter;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.util.router.UriLauncher;

/**
 * Searches a guide's sessions and points of interest (the bundle's full-text index) as the user types; a
 * result opens its details.
 */
public class SearchableActivity extends ModuleActivity {

    private GBSearchAdapter searchAdapter;
    private ListView resultsView;
    private View noResultsView;

    private final Handler resultsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            resultsView.setAdapter(searchAdapter.newSearchAdapter);
            noResultsView.setVisibility(searchAdapter.newSearchAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    public static void start(Activity activity, long guideId) {
        Intent intent = new Intent(activity, SearchableActivity.class);
        new GuideParams((int) guideId).setAsExtras(intent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        GuidebookDBAdapter dbAdapter = new GuidebookDBAdapter(this, productIdentifier).open();
        GBSearchAdapter.setGuide(guide.getSummary());
        searchAdapter = new GBSearchAdapter(this, getIntent().getExtras(), productIdentifier, dbAdapter, null);

        noResultsView = findViewById(R.id.noSearchResults);
        resultsView = findViewById(R.id.searchResults);
        resultsView.setOnItemClickListener((parent, view, position, id) -> open((GBObject) parent.getItemAtPosition(position)));

        EditText searchField = findViewById(R.id.searchField);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    private void search(String query) {
        if (TextUtils.isEmpty(query)) {
            resultsView.setAdapter(null);
            noResultsView.setVisibility(View.GONE);
        } else {
            searchAdapter.doMySearch(query, resultsHandler, false);
        }
    }

    private void open(GBObject result) {
        String module = "event".equals(result.getType()) ? "event" : "poi";
        UriLauncher.launch(String.format("gb://guide/%d/%s/?id=%s", guideId, module, result.getIdString()), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
