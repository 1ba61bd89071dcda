/*
 * Serves as the scanning variant of the presenter's UseCase. It reports SCAN as both the
 * verification and delete method, which the presenter can pass to the metrics calls. Loading,
 * error and scrim-alpha calls are forwarded unchanged to the View. `allowNewRequests` and
 * `blockNewRequests` map to starting and stopping scanning, so no new scan starts while the
 * presenter blocks requests.
 */
package com.sydato.android.session_verification.presenter

class ScanUseCase(private val view: ScanUseCase.View) : SessionVerificationPresenter.UseCase {

    override val verificationMethod = AttendanceVerificationMetrics.VerificationMethod.SCAN
    override val deleteMethod = AttendanceVerificationMetrics.DeleteMethod.SCAN

    /**
     * The scan flow needs no follow-up after a registration action succeeds.
     */
    override fun onRegistrationActionSuccessful() {
        // no-op
    }

    override fun alwaysShowScrim(): Boolean = false

    override fun setSuccessScrimAlpha(alpha: Float) {
        view.setSuccessScrimAlpha(alpha)
    }

    override fun setErrorScrimAlpha(alpha: Float) {
        view.setErrorScrimAlpha(alpha)
    }

    override fun onUnknownError() {
        view.onUnknownError()
    }

    override fun onUserDoesNotExist() {
        view.onUserDoesNotExist()
    }

    override fun startLoading() {
        view.startLoading()
    }

    override fun stopLoading() {
        view.stopLoading()
    }

    /**
     * Resuming scanning is how this use case accepts a new request.
     */
    override fun allowNewRequests() {
        view.startScanning()
    }

    /**
     * Stopping scanning keeps new codes from starting a request while one is handled.
     */
    override fun blockNewRequests() {
        view.stopScanning()
    }

    interface View {
        fun onUnknownError()
        fun onUserDoesNotExist()
        fun setErrorScrimAlpha(alpha: Float)
        fun setSuccessScrimAlpha(alpha: Float)
        fun startLoading()
        fun stopLoading()
        fun startScanning()
        fun stopScanning()
    }
}
