/*
 * Builds the screen that hosts a WebFragment, carrying the caller's data source as an intent
 * extra. When the activity was opened with a URI, the URI's encoded fragment is also handed to the
 * fragment's arguments.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.fragment.WebFragment;
import com.sydato.module_common.activity.SingleFragmentModuleActivity;
import com.sydato.util.Util1;

public class WebActivity extends SingleFragmentModuleActivity {

    public static void start(Context context, String dataSource) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("dataSource", dataSource);
        context.startActivity(intent);
    }

    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new WebFragment();
        Util1.transferExtras(this, fragment);
        Uri data = getIntent().getData();
        if(data != null) {
            String encodedFragment = data.getEncodedFragment();
            // The existing argument Bundle is reused, so whatever Util1.transferExtras placed
            // there stays next to the added fragment key.
            Bundle args = fragment.getArguments();
            args.putString(WebFragment.ENCODED_FRAGMENT, encodedFragment);
            fragment.setArguments(args);
        }
        return fragment;
    }
}
