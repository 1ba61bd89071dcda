package com.sydato.android.app.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.home.event.ScanEndedEvent;
import com.sydato.android.home.view.HomeScannerView;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.module_common.activity.ObservableActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full screen QR code scanner (gb://scanner): a scanned code opens what it points at.
 */
public class ScannerActivity extends ObservableActivity {

    private HomeScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        scannerView = findViewById(R.id.scannerView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionsUtil.hasCameraPermission(this)) {
            scannerView.startCamera();
        } else {
            PermissionsUtil.showCameraRequest(this);
        }
    }

    @Override
    protected void onPause() {
        scannerView.stopCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionsUtil.REQUEST_CODE_CAMERA && !PermissionsUtil.requestedPermissionGranted(grantResults)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScanEndedEvent event) {
        finish();
    }
}
