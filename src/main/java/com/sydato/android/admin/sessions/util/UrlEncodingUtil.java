/*
 * Percent-encodes text as UTF-8, then turns the form-style plus signs for spaces back into literal
 * spaces.
 */
package com.sydato.android.admin.sessions.util;

import com.sydato.android.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodingUtil {
    public static String encode(String stringToEncode) throws UnsupportedEncodingException {
        // Logs the encoder output before the replacement, which means the input is encoded twice.
        LogUtil.d("UrlEncodingUtil", URLEncoder.encode(stringToEncode, "utf-8"));
        // For "a b&c", URLEncoder gives "a+b%26c", which is returned as "a b%26c". A literal plus
        // in the input becomes %2B, so the replacement leaves it alone.
        return URLEncoder.encode(stringToEncode, "utf-8").replace("+", " ");
    }
}
