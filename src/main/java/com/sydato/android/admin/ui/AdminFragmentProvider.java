/*
 * Builds the admin fragment for the router. When the intent carries a "gbUri" extra, the "id"
 * query parameter of that URI is copied into the fragment's arguments under "id".
 */
package com.sydato.android.admin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

public class AdminFragmentProvider extends FragmentResolver.BaseProvider {
    @Override
    protected Fragment makeFragment() {
        return new AdminFragment();
    }

    @Override
    public Fragment make(Intent intent) {
        Fragment fragment = super.make(intent);
        String gbUri = intent.getStringExtra("gbUri");
        Uri uri = gbUri == null ? null : Uri.parse(gbUri);
        if (uri != null) {
            String guideId = uri.getQueryParameter("id");
            // A missing or empty id parameter falls back to "0". For example, a URI whose id is
            // blank yields "0".
            guideId = TextUtils.isEmpty(guideId) ? "0" : guideId;

            Bundle args = fragment.getArguments();
            args.putString("id", guideId);
            fragment.setArguments(args);
        }

        return fragment;
    }
}
