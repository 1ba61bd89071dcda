/*
 * Calls a connection card presenter accepts: the guide and scan result to show, a close listener,
 * and close and action clicks.
 */
package com.sydato.android.identity.util

import com.sydato.models.scanning.IdentityScanResult
import com.sydato.persistence.guideset.guide.Guide

interface ConnectionCardPresenterContract {

    fun setGuide(guide: Guide);
    fun setScanResult(scanResult: IdentityScanResult);
    fun setOnCloseListener(listener: () -> Unit)
    fun onCloseClicked()
    fun onAction()

}
