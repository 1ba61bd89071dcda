/*
 * Declares the calls a manual verification card presenter accepts; it also receives card
 * visibility events as a ScanCardVisibilityListener.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.models.scanning.ScanAttendeeResponse

interface ManualVerificationCardPresenterContract: ScanCardVisibilityListener {
    fun hide(animate: Boolean, onComplete: () -> Unit)
    fun onAction()
    fun onClose()
    fun onLoadingComplete()
    fun onLoadingStarted()
    fun show(response: ScanAttendeeResponse)
}
