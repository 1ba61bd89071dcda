package com.sydato.module_common.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sydato.module_common.R;

/**
 * A module activity showing one fragment under a toolbar.
 */
public abstract class SingleFragmentModuleActivity extends ModuleActivity {

    protected abstract Fragment makeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isTranslucentStatus()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.module_single_fragment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initActionBar();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, makeFragment())
                    .commit();
        }
    }

    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra("title");
            actionBar.setDisplayShowTitleEnabled(title != null);
            actionBar.setTitle(title);
        }
    }

    protected boolean isTranslucentStatus() {
        return false;
    }

    /**
     * Shows a new fragment, e.g. after the intent changed.
     */
    protected void replaceFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, makeFragment())
                .commit();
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
