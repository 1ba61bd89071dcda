/*
 * Screen with a toolbar titled Twitter that shows a single twitter4j Status, read from a
 * Serializable extra, in a ListView through a StatusAdapter that holds only that one item. The up
 * arrow closes the screen.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.view.adapter.StatusAdapter;
import com.sydato.module_common.activity.GuidebookActivity;

import twitter4j.Status;

/**
 * Shows one tweet (extra "status") on its own.
 */
public class ReviewTweetActivity extends GuidebookActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_tweet);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.TWITTER);

        StatusAdapter adapter = new StatusAdapter(this);
        // The caller must put a Status under "status"; the cast fails for any other type.
        adapter.add((Status) getIntent().getSerializableExtra("status"));
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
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
