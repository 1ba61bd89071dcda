package com.sydato.android.app.activity.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.guide.updater.UpdateApi;
import com.sydato.persistence.guide.updater.UpdateController;
import com.sydato.persistence.guide.updater.UpdateHandler;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.updatemanager.UpdateManager;
import com.sydato.rest.rest.RetrofitProvider;

/**
 * Offers the newer version of a guide; on "update now" its bundle is brought up to date and the guide set
 * takes the new version. The result is OK once the guide was updated.
 */
public class GuideUpdateActivity extends ModuleActivity {

    public static final int REQUEST_CODE = 4711;

    private TextView messageView;
    private ProgressBar progressBar;
    private View buttons;

    public static void startForResult(Activity activity, GuideParams guideParams) {
        Intent intent = new Intent(activity, GuideUpdateActivity.class);
        guideParams.setAsExtras(intent);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_update);

        ((TextView) findViewById(R.id.updateTitle)).setText(getString(R.string.GUIDE_UPDATE_AVAILABLE, guide.getName()));
        messageView = findViewById(R.id.updateMessage);
        progressBar = findViewById(R.id.updateProgress);
        buttons = findViewById(R.id.updateButtons);
        findViewById(R.id.updateNow).setOnClickListener(v -> startUpdate());
        findViewById(R.id.updateLater).setOnClickListener(v -> finish());
    }

    private void startUpdate() {
        buttons.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        messageView.setText(R.string.GUIDE_UPDATING);

        UpdateHandler handler = new UpdateHandler(guideId, new UpdateController.UpdateControllerListener() {
            @Override
            public void onUpdateStarted(long guideId) {
            }

            @Override
            public void onProgress(long guideId, int updatedFiles, int totalFiles) {
                progressBar.setIndeterminate(false);
                progressBar.setMax(totalFiles);
                progressBar.setProgress(updatedFiles);
            }

            @Override
            public void onFinished(long guideId) {
                onUpdateFinished();
            }

            @Override
            public void onAppUpdateNeeded() {
                progressBar.setVisibility(View.GONE);
                messageView.setText(R.string.APP_UPDATE_NEEDED_FOR_GUIDE);
            }

            @Override
            public void onError(long guideId) {
                Toast.makeText(GuideUpdateActivity.this, R.string.GUIDE_UPDATE_FAILED, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onNoUpdateAvailable(long guideId) {
                UpdateManager.getInstance().clearPendingUpdate(guideId);
                finish();
            }
        });

        new UpdateController(guide, spaceUid, getApplicationContext(), GuideSet.get().getEventReminderReceiver(), handler)
                .startUpdate(RetrofitProvider.newBuilderApi(UpdateApi.class));
    }

    private void onUpdateFinished() {
        // the guide set takes the updated bundle, as after a download
        Class<? extends BroadcastReceiver> receiver = GuideSet.get().getEventReminderReceiver();
        Guide updated = new Guide(GuideBundleFactory.get(productIdentifier, this),
                new GuideSummary(productIdentifier, this, receiver), getApplication(), receiver);
        new GuideSaveComplete(updated).post();
        Persistence.clearGuideScope(guideId);
        UpdateManager.getInstance().clearPendingUpdate(guideId);

        setResult(RESULT_OK);
        finish();
    }
}
