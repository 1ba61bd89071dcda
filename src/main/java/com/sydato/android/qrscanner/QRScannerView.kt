/*
 * Wraps a ZXing camera scanner, limited to QR codes, inside a FrameLayout and routes each decoded
 * text to a Listener. handleResult tries the badge parser first and the URI router second; the
 * first one that accepts the text wins. If neither accepts it, a toast is shown and the preview
 * resumes. The inner scanner hands back its view finder while it is being constructed, and this
 * view keeps it for the framing rectangle. startCamera registers this view as the result handler
 * and opens the camera, and setScanning pauses or resumes the preview between those points.
 */
package com.sydato.android.qrscanner

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.Toast
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.sydato.android.R
import com.sydato.android.controller.embedded.scanner.AppZXingScannerView
import com.sydato.android.identity.util.IdentityScanParser
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.util.router.UriLauncher
import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * Camera preview that decodes QR codes: an attendee badge goes to onIdentityScanned, a code the router can open
 * (a guide, a space, a redeem link, ...) goes to onIntentScanned with the intent that opens it.
 */
open class QRScannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ZXingScannerView.ResultHandler {

    /**
     * At most one callback is made per decoded code: either a badge or an intent, never both.
     */
    interface Listener {
        fun onIdentityScanned(identityScanResult: IdentityScanResult)
        fun onIntentScanned(intent: Intent)
    }

    // Declared before scannerView: the scanner creates its view finder while it is constructed
    private var viewFinder: IViewFinder? = null
    /**
     * This anonymous subclass changes only one thing: it captures the view finder that the base
     * scanner creates.
     */
    private val scannerView = object : AppZXingScannerView(context) {
        override fun createViewFinderView(context: Context): IViewFinder {
            // The finder is returned unchanged, so the base scanner works as before while this
            // view keeps a reference to it.
            return super.createViewFinderView(context).also { viewFinder = it }
        }
    }
    private val identityScanParser = IdentityScanParser()
    private var listener: Listener? = null

    /**
     * Reports the current torch state as the scanner sees it. This differs from deviceHasFlash,
     * which only says whether a flash exists.
     */
    val flash: Boolean
        get() = scannerView.flash

    init {
        // Restricting the formats to QR_CODE keeps other barcode types from reaching handleResult.
        scannerView.setFormats(listOf(BarcodeFormat.QR_CODE))
        scannerView.setAutoFocus(true)
        addView(scannerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Where the codes are read, in this view's coordinates. */
    fun getViewfinderFramingRect(): Rect = viewFinder?.framingRect ?: Rect()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setScanning(scanning: Boolean) {
        if (scanning) {
            // Passing this view to resumeCameraPreview registers it again as the handler for the
            // results that follow.
            scannerView.resumeCameraPreview(this)
        } else {
            scannerView.stopCameraPreview()
        }
    }

    fun setInsetTop(insetTop: Int) {
        // Only the top padding is set, which moves the scanner's content down by insetTop pixels.
        scannerView.setPadding(0, insetTop, 0, 0)
    }

    /**
     * Sets the result handler before starting the camera, so the first decoded code already has
     * somewhere to go.
     */
    open fun startCamera() {
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    fun stopCamera() {
        scannerView.stopCamera()
    }

    open fun toggleFlash() {
        scannerView.toggleFlash()
    }

    /**
     * The answer comes through a callback, although the check itself runs at once against the
     * package manager's feature list.
     */
    fun deviceHasFlash(callback: (Boolean) -> Unit) {
        callback(context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
    }

    /**
     * Only the unrecognised case resumes scanning here. After a badge or an intent, it is up to
     * the listener to call setScanning(true).
     */
    override fun handleResult(result: Result) {
        val text = result.text

        try {
            // parse throws ParseException for text that is not a badge. When parsing succeeds, the
            // method returns even if no listener is set, so a badge never falls through to the
            // router.
            listener?.onIdentityScanned(identityScanParser.parse(text))
            return
        } catch (e: IdentityScanParser.ParseException) {
            // not a badge
        }

        try {
            // getIntent either returning null or throwing LauncherNotFoundException ends at the
            // toast below.
            val intent = UriLauncher.getIntent(text, context)
            if (intent != null) {
                listener?.onIntentScanned(intent)
                return
            }
        } catch (e: UriLauncher.LauncherNotFoundException) {
            // nothing opens it
        }

        // This is reached only when the text is neither a badge nor something the router can open.
        Toast.makeText(context, R.string.INVALID_QR_CODE, Toast.LENGTH_SHORT).show()
        setScanning(true)
    }
}
