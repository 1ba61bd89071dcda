/*
 * Shows an IncompatibleView as the whole screen, with an optional server message carried to it
 * through the launching intent.
 */
package com.sydato.android.app.activity.minapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class IncompatibleActivity extends Activity {
    public static void start(Context context, String message) {
        Intent intent = new Intent(context, IncompatibleActivity.class);
        // A null or empty message is not added, so onCreate reads null and the view hides its
        // message line.
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("message", message);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra("message");
        IncompatibleView view = IncompatibleView.inflate(this, message);
        setContentView(view);
    }
}
