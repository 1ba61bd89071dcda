/*
 * Puts plain text with a label on the system clipboard and can confirm the copy with a toast at
 * the bottom of the screen.
 */
package com.sydato.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static void copyText(Context context, String label, String text) {
        // The short form never shows the toast.
        copyText(context, label, text, false);
    }

    public static void copyText(Context context, String label, String text, boolean showToast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        if (showToast) {
            ToastUtil.showToastBottom(context, R.string.TEXT_COPIED);
        }
    }
}
