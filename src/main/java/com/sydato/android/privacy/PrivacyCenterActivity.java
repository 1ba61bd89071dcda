package com.sydato.android.privacy;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.rest.Settings;

/**
 * The signed-in user's privacy centre at the server: what each guide may do with their data.
 */
public class PrivacyCenterActivity extends AuthenticatedWebViewActivity {

    /**
     * Host and path are joined as they are; the host decides which server the session is sent to.
     */
    public static void start(Context context) {
        String url = Settings.getAPIHost(context) + context.getString(R.string.path_privacy_center);
        context.startActivity(makeIntent(context, PrivacyCenterActivity.class, url, context.getString(R.string.PRIVACY_CENTER)));
    }
}
