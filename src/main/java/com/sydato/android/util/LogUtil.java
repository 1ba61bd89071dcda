/*
 * Thin wrappers over android.util.Log that skip empty messages. Debug output depends on the debug
 * flag, which is false and not changed anywhere in this class, so d() stays silent. Error calls
 * always log a non-empty message, and only report an empty or null input under their own tag when
 * debug is on.
 */
package com.sydato.android.util;

import android.text.TextUtils;
import android.util.Log;

import com.sydato.models.ErrorResponse;

public class LogUtil {

    private static boolean debug = false;
    private static final String TAG = "LogUtil";

    public static void d(String tag, String message) {
        LogUtil.d(tag, message, "");
    }

    /**
     * The message is written through toString() with the prefix put in front, and a null or empty
     * message logs a note under this class's tag instead.
     */
    public static void d(String tag, Object message, String prefix) {
        if (debug) {
            if (message != null && !TextUtils.isEmpty(message.toString())) {
                Log.d(tag, prefix + message.toString());
            } else {
                Log.d(TAG, "empty message from: " + tag);
            }
        }
    }

    /**
     * Non-empty messages are always logged, whatever the debug flag.
     */
    public static void e(String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
            Log.e(tag, message);
        } else if (debug) {
            Log.e(TAG, "empty message from: " + tag);
        }
    }

    public static void e(String tag, ErrorResponse error) {
        e(tag, error, "");
    }

    /**
     * A null message inside a non-null error still gets logged, since concatenation turns it into
     * the text "null", for example "" + null gives "null".
     */
    public static void e(String tag, ErrorResponse error, String prefix) {
        if (error != null) {
            e(tag, prefix + error.getMessage());
        } else if (debug) {
            Log.e(TAG, "null error from: " + tag);
        }
    }

}
