/*
 * Shows one message's details. onCreate inflates the layout, installs the toolbar as the action
 * bar, places a MessageFragment that gets the intent's extras, and sets the bar's title.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.sydato.android.R;
import com.sydato.android.app.fragment.MessageFragment;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.util.Util1;

public class MessageActivity extends ModuleActivity {

    private GuidebookDatabase db;

    private void addFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MessageFragment fragment = new MessageFragment();
        Util1.transferExtras(this, fragment);
        // replace removes any fragment already in the container, including one restored after
        // recreation, before adding the new one.
        fragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit();
    }

    private void initActionBar(ActionBar actionBar) {
        actionBar.setHomeActionContentDescription(R.string.BACK);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.MESSAGE_DETAILS));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        // The toolbar must be the support action bar before initActionBar runs, because
        // getSupportActionBar supplies the bar that method configures.
        setSupportActionBar((Toolbar) findViewById(com.sydato.chat.R.id.toolbar));

        db = new GuidebookDatabase(this);

        addFragment();

        initActionBar(getSupportActionBar());
    }

    protected void onDestroy() {
        super.onDestroy();
    }

}
