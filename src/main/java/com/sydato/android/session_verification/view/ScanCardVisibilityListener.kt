package com.sydato.android.session_verification.view

/**
 * Follows the result card shown over the scanner: how far it is shown (0 hidden to 1 shown) and when it is gone.
 */
interface ScanCardVisibilityListener {
    /**
     * Reports the gone state on its own, apart from the 0 to 1 fraction.
     */
    fun onHidden(isHidden: Boolean)
    fun onVisibilityChanged(visibility: Float)
}
