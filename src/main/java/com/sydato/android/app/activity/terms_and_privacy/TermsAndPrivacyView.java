package com.sydato.android.app.activity.terms_and_privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sydato.android.R;

/**
 * A banner at the foot of a standalone app's guide, telling that using the app accepts its terms and privacy
 * policy; once dismissed it does not show again.
 */
public class TermsAndPrivacyView extends LinearLayout {

    private static final String KEY_ACCEPTED = "termsAndPrivacyAccepted";

    public TermsAndPrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_terms_and_privacy, this);
        // Starts hidden and only appears through showTermsAndPrivacyView, after the stored flag
        // has been checked.
        setVisibility(GONE);
        findViewById(R.id.termsAndPrivacyOk).setOnClickListener(v -> {
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so the next check already sees the flag.
            getPreferences().edit().putBoolean(KEY_ACCEPTED, true).apply();
            setVisibility(GONE);
        });
    }

    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public void showTermsAndPrivacyView() {
        // A missing key counts as not yet accepted. The flag lives in the default preferences, so
        // clearing app data shows the banner again.
        if (!getPreferences().getBoolean(KEY_ACCEPTED, false)) {
            setVisibility(VISIBLE);
        }
    }
}
