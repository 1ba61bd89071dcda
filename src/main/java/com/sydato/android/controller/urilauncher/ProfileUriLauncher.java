package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.persistence.BaseSessionState;

/**
 * Routes uris such as gb://profile and gb://profile/settings to the user's profile, through sign up when
 * no user is logged in.
 */
public class ProfileUriLauncher extends InternalUriLauncher<String> {

    public static final String EXTRA_PAGE = "page";

    private static final String PAGE_SETTINGS = "settings";

    public ProfileUriLauncher(String uri) {
        super(uri);
    }

    private static String getPage(Uri uri) {
        String path = uri.getPath();
        return TextUtils.isEmpty(path) || path.equals("/") ? null : uri.getPathSegments().get(0);
    }

    private static void assertValidPage(Uri uri) {
        String page = getPage(uri);
        if (page != null && (!page.equals(PAGE_SETTINGS) || uri.getPathSegments().size() > 1)) {
            throw new ValidationException("Unknown profile page: '" + uri.getPath() + "'");
        }
    }

    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);
        Uri parsedUri = Uri.parse(uri);
        assertValidHost("profile", parsedUri.getHost());
        assertValidPage(parsedUri);
    }

    @Override
    protected Intent getBaseIntent(String page, Context context) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        if (page != null) {
            intent.putExtra(EXTRA_PAGE, page);
        }

        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            return intent;
        } else {
            return SignUpForkActivity.getIntent(context, intent);
        }
    }

    @Override
    protected String parseLaunchObject(String uri, Context context) {
        return getPage(Uri.parse(uri));
    }
}
