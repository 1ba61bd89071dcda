package com.sydato.util;

import android.net.Uri;

public class UriUtil {

    /** True when the url's path names a .pdf file. */
    public static boolean isPDF(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        // Only the path counts, so a query or fragment is ignored: /a.PDF?x=1 is true.
        return path != null && path.toLowerCase().endsWith(".pdf");
    }
}
