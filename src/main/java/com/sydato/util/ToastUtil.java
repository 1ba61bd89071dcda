/*
 * Shows short toasts, from a string resource or plain text, at the default position or centred on
 * screen.
 */
package com.sydato.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Resolves the resource, then takes the same path as the text variant.
     */
    public static void showToastBottom(Context context, int stringId) {
        showToastBottom(context, context.getString(stringId));
    }

    public static void showToastBottom(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(Context context, int stringId) {
        // setGravity with zero offsets centres the toast; the other variants keep the platform's
        // default placement.
        Toast toast = Toast.makeText(context, context.getString(stringId), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
