package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sydato.util.Util1;
import com.sydato.util.router.UriLauncher;

import java.util.List;

/**
 * This class exists to support launching uris other than http(s) or app schemes,
 * for example tel: or mailto: uris.
 */
public class DefaultExternalUriLauncher extends UriLauncher<Uri> {
    /**
     * Set by validateInternal and reused by getLaunchIntent; null until validation runs.
     */
    private Intent intent;

    public DefaultExternalUriLauncher(String uriString) {
        super(uriString);
    }

    /**
     * Ensure that the list of `ResolveInfo`s supplied includes
     * an activity for a package other than this app.
     */
    private static boolean hasExternalPackage(List<ResolveInfo> resolveInfos, Context context) {
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Compares against this app's own package name, so activities of this app alone do not
            // count.
            if (!context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    private static Intent makeIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        Uri uri = Uri.parse(uriString);
        // Kept so the intent that was checked is the one launched.
        intent = makeIntent(uri);

        List<ResolveInfo> resolveInfos = Util1.getResolveInfos(intent, context);

        // Must be able to handle the intent.
        if (resolveInfos.size() <= 0) {
            throw new ValidationException("No activity found for data: '" + uriString + "'");
        }

        // Must be from an external package.
        if (!hasExternalPackage(resolveInfos, context)) {
            throw new ValidationException("No external activity found for data: '" + uriString + "'");
        }
    }

    @Override
    protected Intent getLaunchIntent(Uri launchObject, Context context) {
        // Without prior validation the intent is rebuilt from the parsed uri, unchecked.
        return intent != null ? intent : makeIntent(launchObject);
    }

    @Override
    protected Uri parseLaunchObject(String uriString, Context context) {
        return Uri.parse(uriString);
    }
}
