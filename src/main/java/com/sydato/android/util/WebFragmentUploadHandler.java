/*
 * Connects a web page's file input to the system picker. openFileChooser stores the page's
 * callback and starts a chooser from the fragment. The fragment must then pass the activity result
 * to onResult, which answers the callback once.
 */
package com.sydato.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.sydato.android.app.fragment.WebFragment;

/**
 * Lets a page in the web module upload a file: picks one of the accepted types and hands it to the page.
 */
public class WebFragmentUploadHandler {

    private final WebFragment fragment;
    /**
     * Pending between openFileChooser and onResult; a second openFileChooser before a result
     * replaces it.
     */
    private ValueCallback<Uri> callback;

    public WebFragmentUploadHandler(WebFragment fragment) {
        this.fragment = fragment;
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptTypes, String capture) {
        this.callback = callback;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptTypes.isEmpty() ? "*/*" : acceptTypes.split("[,;]")[0].trim());
        fragment.startActivityForResult(Intent.createChooser(intent, null), WebFragment.FILE_SELECTED_REQUEST_CODE);
    }

    public void onResult(int resultCode, Intent data) {
        if (callback != null) {
            callback.onReceiveValue(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            // Cleared so that a repeated or unrelated result does not answer the page a second
            // time.
            callback = null;
        }
    }
}
