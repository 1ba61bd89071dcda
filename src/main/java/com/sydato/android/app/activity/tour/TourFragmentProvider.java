/*
 * Builds the tour fragment for a routed intent. make starts from the fragment that super.make
 * returns. When the intent carries a gbUri extra, make copies that URI's id query parameter into
 * the fragment's arguments as the tour id.
 */
package com.sydato.android.app.activity.tour;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.sydato.util.router.FragmentResolver;

public class TourFragmentProvider extends FragmentResolver.BaseProvider {

    @Override
    protected Fragment makeFragment() {
        return new TourFragment();
    }

    @Override
    public Fragment make(Intent intent) {
        Fragment fragment = super.make(intent);
        String gbUriString = intent.getStringExtra("gbUri");
        Uri gbUri = gbUriString == null ? null : Uri.parse(gbUriString);
        if (gbUri != null) {
            String tourId = gbUri.getQueryParameter("id");

            // A missing or empty id falls back to "0", so a gbUri without an id parameter still
            // produces an id argument.
            if (TextUtils.isEmpty(tourId)) {
                tourId = "0";
            }

            // The arguments Bundle is expected to have been attached already by super.make; it is
            // updated in place and set back.
            Bundle args = fragment.getArguments();
            args.putString("id", tourId);
            fragment.setArguments(args);
        }

        return fragment;
    }
}
