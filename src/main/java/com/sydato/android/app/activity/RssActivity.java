package com.sydato.android.app.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.messaging.event.RssLoaded;
import com.sydato.android.model.RssItem;
import com.sydato.android.network.RssRequest;
import com.sydato.android.view.adapter.RssAdapter;
import com.sydato.module_common.activity.ModuleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The items of an RSS feed (extra "dataSource"); an item opens its link.
 */
public class RssActivity extends ModuleActivity {

    private RssAdapter adapter;
    private View loading;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));

        loading = findViewById(R.id.loadingRss);
        emptyView = findViewById(R.id.rssEmptyState);
        adapter = new RssAdapter(this);
        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RssItem item = adapter.getItem(position);
                WebViewActivity.start(RssActivity.this, item.getLink(), item.getTitle());
            }
        });

        EventBus.getDefault().register(this);
        new RssRequest(getIntent().getStringExtra("dataSource")).execute();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RssLoaded event) {
        loading.setVisibility(View.GONE);
        adapter.clear();
        if (event.getRssItems() != null) {
            adapter.addAll(event.getRssItems());
        }
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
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
