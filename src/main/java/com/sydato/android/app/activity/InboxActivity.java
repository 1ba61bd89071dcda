/*
 * Shows an InboxFragment for one inbox, with the inbox's name from the guide database as the
 * action-bar title. The inbox id arrives as the string extra "i", and the fragment receives all of
 * the intent's extras.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.InboxFragment;
import com.sydato.android.persistence.GuidebookDBAdapter;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.util.Util1;

public class InboxActivity extends SingleFragmentModuleActivity {

    private void enableTitle(final String messageName, final ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(messageName);
    }

    /**
     * The id must be present as a string of digits. A missing extras bundle or key throws
     * RuntimeException, and a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int getInboxId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !bundle.containsKey("i")) {
            throw new RuntimeException("No inbox provided");
        }

        String idStr = bundle.getString("i");
        return Integer.parseInt(idStr);
    }

    /**
     * Opens a fresh adapter for the guide's product identifier on every call before asking it for
     * the name.
     */
    private String getInboxName() {
        GuidebookDBAdapter dbAdapter = new GuidebookDBAdapter(this, getGuide().getProductIdentifier());
        dbAdapter.open();
        return dbAdapter.getInboxName(getInboxId());
    }

    @Override
    protected void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        String inboxName = getInboxName();

        ActionBarUtil.setHomeButton(getApplicationContext(), actionBar);
        enableTitle(inboxName, actionBar);
    }

    @Override
    protected Fragment makeFragment() {
        InboxFragment fragment = new InboxFragment();
        Util1.transferExtras(this, fragment);
        return fragment;
    }
}
