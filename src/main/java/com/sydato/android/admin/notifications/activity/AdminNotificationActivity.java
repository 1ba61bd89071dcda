/*
 * Lets an admin write a notification title and text and posts them through the admin API for the
 * inbox and product identifier passed in the start intent. If either field is empty after
 * trimming, a snackbar shows and nothing is sent; otherwise a loading overlay covers the form
 * until the asynchronous call ends. The activity is itself the Retrofit callback: success shows a
 * toast and closes the screen, while a server error or a network failure hides the overlay and
 * leaves the typed text in place for another try.
 */
package com.sydato.android.admin.notifications.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.rest.rest.RetrofitProvider;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Composes a notification (title and text) and sends it to the guide's attendees, into the inbox of the guide's
 * Messages item.
 */
public class AdminNotificationActivity extends GuideActivity implements Callback<ResponseBody> {

    private static final String KEY_INBOX_ID = "inboxId";
    private static final String KEY_PRODUCT_IDENTIFIER = "productIdentifier";

    private final AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);

    private int inboxId;
    private EditText title;
    private EditText text;
    private View loadingOverlay;

    /**
     * Packs the guide id through GuideParams, plus the inbox id and product identifier as extras;
     * onCreate reads them back under the same keys.
     */
    public static void start(Context context, int guideId, int inboxId, String productIdentifier) {
        Intent intent = new Intent(context, AdminNotificationActivity.class);
        new GuideParams(guideId).setAsExtras(intent);
        intent.putExtra(KEY_INBOX_ID, inboxId);
        intent.putExtra(KEY_PRODUCT_IDENTIFIER, productIdentifier);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_notification);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.NOTIFICATIONS);

        // Zero is the fallback when the intent carries no inbox id.
        inboxId = getIntent().getIntExtra(KEY_INBOX_ID, 0);
        productIdentifier = getIntent().getStringExtra(KEY_PRODUCT_IDENTIFIER);
        title = (EditText) findViewById(R.id.notificationTitle);
        text = (EditText) findViewById(R.id.notificationText);
        loadingOverlay = findViewById(R.id.loadingOverlay);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.send, Menu.NONE, R.string.ADMIN_SEND).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            send();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void send() {
        // Both fields are trimmed first, so input of only spaces counts as empty; for example, a
        // title of "   " shows the snackbar and sends nothing.
        if (TextUtils.isEmpty(title.getText().toString().trim()) || TextUtils.isEmpty(text.getText().toString().trim())) {
            Snackbar.make(title, R.string.ADMIN_NOTIFICATION_EMPTY, Snackbar.LENGTH_SHORT).show();
            return;
        }
        // The overlay stays up until onResponse or onFailure hides it.
        loadingOverlay.setVisibility(View.VISIBLE);
        // The trimmed values are sent, not the raw text; enqueue runs the call in the background
        // and reports back to this activity on the main thread.
        api.sendNotification(productIdentifier, inboxId, title.getText().toString().trim(), text.getText().toString().trim()).enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        loadingOverlay.setVisibility(View.GONE);
        // A non-2xx status arrives here rather than in onFailure, so this branch must show the
        // same failure snackbar.
        if (response.isSuccessful()) {
            Toast.makeText(this, R.string.ADMIN_NOTIFICATION_SENT, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Snackbar.make(title, R.string.ADMIN_NOTIFICATION_FAILED, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        loadingOverlay.setVisibility(View.GONE);
        Snackbar.make(title, R.string.ADMIN_NOTIFICATION_FAILED, Snackbar.LENGTH_SHORT).show();
    }
}
