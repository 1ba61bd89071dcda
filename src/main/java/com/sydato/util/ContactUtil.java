/*
 * Builds intents, without starting them, that view a website, compose an email to an address or
 * open the dialer on a number.
 */
package com.sydato.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a profile's contact details in other apps.
 */
public class ContactUtil {

    public static Intent getOpenWebsiteIntent(Context context, String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent getOpenEmailClientIntent(Context context, String email) {
        // fromParts encodes the address as the scheme-specific part of the mailto: uri used by
        // ACTION_SENDTO.
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
    }

    public static Intent getOpenPhoneIntent(Context context, String phoneNumber) {
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
    }
}
