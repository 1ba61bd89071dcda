/*
 * Shows a non-cancelable alert saying the user no longer has access to a guide, at most once per
 * product identifier until permissionGranted resets that product. A companion map, shared by all
 * instances, records whether the alert was shown. show checks and marks that map before building
 * the dialog, then reports whether anything appeared.
 */
package com.sydato.android.session_verification.util

import android.app.Activity

import androidx.appcompat.app.AlertDialog

import com.sydato.android.R
import com.sydato.persistence.guideset.guide.Guide

class GuidePermissionRevokedDialogBuilder(private val activity: Activity,
                                          private val guide: Guide,
                                          private val onDismiss: () -> Unit = {}) {

    companion object {

        // Per product identifier: true once the dialog has been shown
        private val shownMap = HashMap<String, Boolean>()

        @JvmStatic
        fun permissionGranted(productIdentifier: String) {
            // Storing false instead of removing the key still makes the next show for this product
            // display the alert again.
            shownMap.put(productIdentifier, false)
        }
    }

    private fun setShown() {
        shownMap.put(guide.productIdentifier, true)
    }

    private fun shouldShow(): Boolean {
        // A missing key counts as not yet shown, so the first call for a product shows the alert;
        // after permissionGranted("x") the entry is false and this returns true.
        return if (shownMap.containsKey(guide.productIdentifier)) !shownMap[guide.productIdentifier]!!
        else true
    }

    fun show(): Boolean {
        if (shouldShow()) {
            // Marking before building the dialog means a second call while the alert is open
            // returns false instead of stacking another dialog.
            setShown()
            AlertDialog.Builder(activity)
                    .setTitle(R.string.NOT_AVAILABLE)
                    .setMessage(R.string.USER_NO_LONGER_HAS_ACCESS)
                    .setPositiveButton(R.string.OK, { di, _ -> di.dismiss() })
                    .setCancelable(false)
                    .setOnDismissListener { onDismiss() }
                    .show()
            // True tells the caller that an alert was actually shown; false means it was
            // suppressed.
            return true
        } else return false
    }
}
