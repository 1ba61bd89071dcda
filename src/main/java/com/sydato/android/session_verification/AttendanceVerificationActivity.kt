/*
 * Checks attendance for one session by reading badges with the camera. The scanner view reports
 * each decoded code to this activity, badge identities go to the shared presenter, and the
 * presenter answers through the loading, scrim, snackbar and scanning callbacks below. The camera
 * runs only between onResume and onPause, and only while the camera permission is held; refusing
 * that permission closes the screen. The media player must exist before initPresenter is called,
 * because the presenter's audio feedback plays through it, and it is released again in onDestroy.
 */
package com.sydato.android.session_verification

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.qrscanner.QRScannerView
import com.sydato.android.session_verification.presenter.ScanUseCase
import com.sydato.android.session_verification.util.MediaPlayerAudioFeedback
import com.sydato.android.util.PermissionsUtil
import com.sydato.models.scanning.IdentityScanResult

/**
 * Verifies attendance at a session (module "attendance-verification", extra "sessionId") by scanning attendee
 * badges with the camera; the menu leads to verifying by email and to the session's attendance record.
 */
class AttendanceVerificationActivity : SessionVerificationActivity(), ScanUseCase.View, QRScannerView.Listener {

    private lateinit var scannerView: QRScannerView
    private lateinit var successScrim: View
    private lateinit var errorScrim: View
    private lateinit var loading: ProgressBar
    private lateinit var mediaPlayer: MediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_verification)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.ATTENDANCE_SCAN_TITLE)

        scannerView = findViewById(R.id.scannerView)
        successScrim = findViewById(R.id.successScrim)
        errorScrim = findViewById(R.id.errorScrim)
        loading = findViewById(R.id.loading)
        // Without this listener, decoded codes never reach onIdentityScanned or onIntentScanned,
        // and nothing is checked.
        scannerView.setListener(this)

        mediaPlayer = MediaPlayer.create(this, R.raw.scan_success)
        // ScanUseCase receives this activity, which implements ScanUseCase.View, so the
        // presenter's use case callbacks come back to the methods below.
        initPresenter(ScanUseCase(this), MediaPlayerAudioFeedback(mediaPlayer))
        // This runs in every onCreate, so a recreated activity records one more scanner view.
        metrics.onScannerViewed(sessionId)
    }

    override fun onResume() {
        super.onResume()
        // The check repeats on every resume, so once the user grants the permission and the
        // activity resumes, the camera starts without any further step.
        if (PermissionsUtil.hasCameraPermission(this)) {
            scannerView.startCamera()
        } else {
            PermissionsUtil.showCameraRequest(this)
        }
    }

    override fun onPause() {
        // The camera is stopped on every pause, which pairs each startCamera in onResume with one
        // stop.
        scannerView.stopCamera()
        super.onPause()
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy stops the presenter; no check can finish
        // after that point, so it is not played again.
        mediaPlayer.release()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the result of the camera request is considered here; a denial closes the screen, so
        // the scanner is never left open without a camera.
        if (requestCode == PermissionsUtil.REQUEST_CODE_CAMERA && !PermissionsUtil.requestedPermissionGranted(grantResults)) {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.verifyByEmail, Menu.NONE, R.string.ATTENDANCE_VERIFY_BY_EMAIL)
        menu.add(Menu.NONE, R.id.attendanceRecord, Menu.NONE, R.string.ATTENDANCE_RECORD_TITLE)
        // Returning the super result keeps any items the base classes add alongside these two.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.verifyByEmail -> {
                // launchModule adds the current sessionId, so the email screen and the record both
                // open for this same session.
                launchModule("verify-attendance")
                true
            }
            R.id.attendanceRecord -> {
                launchModule("attendance-record")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onIdentityScanned(identityScanResult: IdentityScanResult) {
        presenter.onScanned(identityScanResult)
    }

    override fun onIntentScanned(intent: Intent) {
        // A code that decodes to an intent rather than a badge is never sent to the server, and
        // scanning is turned back on at once so the next code can be read.
        Snackbar.make(scannerView, R.string.ATTENDANCE_NOT_A_BADGE, Snackbar.LENGTH_SHORT).show()
        scannerView.setScanning(true)
    }

    override fun onUnknownError() {
        // Only the message is shown here; the presenter re-allows requests on its own after an
        // error.
        Snackbar.make(scannerView, R.string.ATTENDANCE_VERIFICATION_FAILED, Snackbar.LENGTH_SHORT).show()
    }

    override fun onUserDoesNotExist() {
        Snackbar.make(scannerView, R.string.ATTENDANCE_NO_SUCH_ATTENDEE, Snackbar.LENGTH_SHORT).show()
    }

    override fun setErrorScrimAlpha(alpha: Float) {
        errorScrim.alpha = alpha
    }

    override fun setSuccessScrimAlpha(alpha: Float) {
        successScrim.alpha = alpha
    }

    override fun startLoading() {
        loading.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        loading.visibility = View.GONE
    }

    override fun startScanning() {
        // The scanner only delivers codes while scanning is on, so these two calls are the scanner
        // screen's request gate.
        scannerView.setScanning(true)
    }

    override fun stopScanning() {
        scannerView.setScanning(false)
    }
}
