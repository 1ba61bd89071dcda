/*
 * Sets up a ViewPager of badge pages from IdentityPagerAdapter. Tabs and an initial page taken
 * from the intent are used only for logged-in users. updateCamera ties the scanner camera to three
 * things: the activity being resumed, the last page being selected, and camera permission. It runs
 * on resume, pause, page change and permission result, and once after the first layout that has a
 * scan view. Camera permission is requested at most once per activity instance.
 */
package com.sydato.android.identity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.android.R;
import com.sydato.android.identity.util.IdentityPagerAdapter;
import com.sydato.android.identity.view.IdentityScanView;
import com.sydato.module_common.activity.ModuleActivity;
import com.sydato.persistence.BaseSessionState;

/**
 * The attendee badge module: the user's own badge (a QR code) and a scanner for other attendees' badges. A guest
 * has only the scanner.
 */
public class IdentityActivity extends ModuleActivity {

    public static final String CURRENT_PAGE_KEY = "currentPage";
    public static final int PAGE_MY_CODE = 0;
    public static final int PAGE_SCAN_CODE = 1;

    private static final int CAMERA_PERMISSION_REQUEST = 41;

    private ViewPager viewPager;
    private IdentityPagerAdapter pagerAdapter;
    private boolean resumed;
    private boolean cameraPermissionRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(title != null ? title : getString(R.string.ATTENDEE_BADGE));

        boolean loggedIn = BaseSessionState.getInstance().isUserLoggedIn();
        pagerAdapter = new IdentityPagerAdapter(getGuide(), loggedIn);
        viewPager = findViewById(R.id.identityViewPager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabs = findViewById(R.id.identityTabs);
        tabs.setupWithViewPager(viewPager);
        // Guests get no tabs and stay on the first page.
        tabs.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        if (loggedIn) {
            tabs.getTabAt(PAGE_MY_CODE).setText(R.string.MY_BADGE);
            tabs.getTabAt(PAGE_SCAN_CODE).setText(R.string.SCAN_BADGE);
            // The page comes from the CURRENT_PAGE_KEY extra, defaulting to the own-badge page.
            viewPager.setCurrentItem(getIntent().getIntExtra(CURRENT_PAGE_KEY, PAGE_MY_CODE));
        }

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateCamera();
            }
        });
        // Page views are not yet children of the pager in onCreate, so findScanView can return
        // null at first. This listener retries after each layout until the scan view exists, then
        // removes itself.
        viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (findScanView() != null) {
                    viewPager.removeOnLayoutChangeListener(this);
                    updateCamera();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        updateCamera();
    }

    @Override
    protected void onPause() {
        // resumed is cleared before updateCamera, so the camera stops before the activity pauses.
        resumed = false;
        updateCamera();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            // Re-checks after the dialog: if permission was granted the camera starts; if it was
            // denied, cameraPermissionRequested prevents another request.
            updateCamera();
        }
    }

    /** The camera runs while the scanner page shows, once the user allowed it. */
    private void updateCamera() {
        IdentityScanView scanView = findScanView();
        if (scanView == null) {
            return;
        }
        // The scanner is taken to be the adapter's last page, whatever the page count.
        boolean scanning = resumed && viewPager.getCurrentItem() == pagerAdapter.getCount() - 1;
        if (!scanning) {
            scanView.stopCamera();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scanView.startCamera();
        } else if (!cameraPermissionRequested) {
            // The flag is set before asking, so a later updateCamera, such as the one from
            // onResume after the permission dialog closes, does not ask again.
            cameraPermissionRequested = true;
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    private IdentityScanView findScanView() {
        // Only attached page views are searched, so this finds the scanner only while the pager
        // holds it as a child.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            if (viewPager.getChildAt(i) instanceof IdentityScanView) {
                return (IdentityScanView) viewPager.getChildAt(i);
            }
        }
        return null;
    }
}
