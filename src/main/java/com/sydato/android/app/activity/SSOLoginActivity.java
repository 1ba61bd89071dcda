/*
 * Runs a browser SSO login and turns the redirect that comes back into an activity result. On
 * first creation it makes a random state and adds it, with the app's redirect URI, to the URL
 * passed in the intent, then opens that URL in a browser. The state is saved across recreation. A
 * later intent reaching onNewIntent finishes the activity with RESULT_OK and a parcelable
 * CodeCredentials only when it carries a code and the same state. getCredentials reads those
 * credentials back from the result intent.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.model.Credentials;
import com.sydato.module_common.activity.ObservableActivity;

import java.util.UUID;

/**
 * Sends the user to a space's SSO login page in the browser. The page redirects back to the app
 * (`<scheme>://oauthredirect?state=..&code=..`), which ReEnterOAuthActivity hands to this activity; when the state
 * is the one sent, its result carries the code as the credentials of the SSO provider.
 */
public class SSOLoginActivity extends ObservableActivity {

    /**
     * Extra names shared with the intent that delivers the redirect; KEY_STATE also names the
     * state in the saved instance state.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_STATE = "state";

    private static final String KEY_SSO_URL = "ssoUrl";
    private static final String KEY_CREDENTIALS = "credentials";

    /**
     * The UUID text a redirect must send back before its code is accepted.
     */
    private String state;

    public static Intent makeIntent(Context context, String ssoUrl) {
        Intent intent = new Intent(context, SSOLoginActivity.class);
        intent.putExtra(KEY_SSO_URL, ssoUrl);
        return intent;
    }

    public static Credentials getCredentials(Intent data) {
        return data.getParcelableExtra(KEY_CREDENTIALS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_login);

        // Only the first creation opens the browser. A recreated activity reloads the saved state
        // instead, so a redirect for the login already under way still matches.
        if (savedInstanceState == null) {
            state = UUID.randomUUID().toString();
            // appendQueryParameter percent-encodes both values, and any query the URL already has
            // stays in front of them.
            Uri loginUri = Uri.parse(getIntent().getStringExtra(KEY_SSO_URL)).buildUpon()
                    .appendQueryParameter("redirect_uri", getString(R.string.app_scheme) + "://oauthredirect")
                    .appendQueryParameter("state", state)
                    .build();
            startActivity(new Intent(Intent.ACTION_VIEW, loginUri));
        } else {
            state = savedInstanceState.getString(KEY_STATE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_STATE, state);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String code = intent.getStringExtra(KEY_CODE);
        // An intent without a code, or with any other state, sets no result and leaves the
        // activity open, so it keeps waiting for a matching redirect.
        if (code != null && state != null && state.equals(intent.getStringExtra(KEY_STATE))) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_CREDENTIALS, new CodeCredentials(code)));
            finish();
        }
    }

    /**
     * The code the SSO login redirected back with, sent to the login as the query "code=..".
     */
    private static class CodeCredentials implements Credentials {
        private final String code;

        CodeCredentials(String code) {
            this.code = code;
        }

        @Override
        public String toQuery() {
            // The code is percent-encoded so characters such as & or = inside it cannot split the
            // query.
            return "code=" + Uri.encode(code);
        }

        @Nullable
        @Override
        public String getEmail() {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel holds only the code string, which createFromParcel reads back.
            dest.writeString(code);
        }

        public static final Parcelable.Creator<CodeCredentials> CREATOR = new Parcelable.Creator<CodeCredentials>() {
            @Override
            public CodeCredentials createFromParcel(Parcel source) {
                return new CodeCredentials(source.readString());
            }

            @Override
            public CodeCredentials[] newArray(int size) {
                return new CodeCredentials[size];
            }
        };
    }
}
