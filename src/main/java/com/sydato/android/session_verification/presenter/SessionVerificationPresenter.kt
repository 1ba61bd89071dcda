/*
 * Runs every check through one sequence: block new requests, clear any success scrim, show
 * loading, call checkAttendee, then either confirm a plain verification or hand the response to
 * the card presenter. While the card is up, new requests stay blocked. The card's visibility
 * callbacks reopen them once it is fully hidden, and they also drive the error scrim's alpha. A
 * 403 from any call goes to view.onPermissionRevoked, and onDestroy must run so a pending scrim
 * hide is removed from the handler.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.android.session_verification.models.ManualVerificationBody
import com.sydato.android.session_verification.models.ManualVerificationResponse
import com.sydato.android.session_verification.models.UnverifyResponse
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.common.presenter_utils.AudioFeedback
import com.sydato.common.presenter_utils.HandlerWrapper
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.models.scanning.ScanAttendeeBody
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeResponse.State.*
import com.sydato.models.scanning.SessionCapacityUpdate

import java.net.HttpURLConnection

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Verifies attendees for one session: checks a scanned badge or an entered email with the server, confirms a
 * verification with sound and a green flash, or shows the manual verification card when the attendee is not simply
 * verified (already verified, not registered, waitlisted, session full); the card's action verifies anyway or
 * deletes the verification. The use case (scanner or email) decides how requests are blocked and shown.
 */
class SessionVerificationPresenter(private val view: View,
                                   private val useCase: UseCase,
                                   private val cardPresenter: ManualVerificationCardPresenter,
                                   private val api: SessionAttendanceApi,
                                   private val metrics: AttendanceVerificationMetrics,
                                   private val audioFeedback: AudioFeedback,
                                   private val handler: HandlerWrapper,
                                   private val productIdentifier: String,
                                   private val spaceUid: String,
                                   private val sessionId: Long)
    : ManualVerificationCardPresenter.ActionListener, ScanCardVisibilityListener {

    companion object {
        private const val SUCCESS_SCRIM_MILLIS = 1000L
    }

    /**
     * A single Runnable instance is kept so removeCallbacks can cancel exactly the hide that was
     * posted.
     */
    private val hideSuccessScrim = Runnable { useCase.setSuccessScrimAlpha(0f) }

    init {
        // The presenter registers itself for both card callbacks in init, replacing any listeners
        // that were set before.
        cardPresenter.actionListener = this
        cardPresenter.cardVisibilityListener = this
    }

    fun onEmailEntered(email: String) {
        check(ScanAttendeeBody.fromEmail(sessionId, spaceUid, email))
    }

    fun onScanned(result: IdentityScanResult) {
        check(ScanAttendeeBody.fromScanResult(sessionId, spaceUid, result))
    }

    fun refreshCapacity() {
        api.getCapacityForSession(productIdentifier, sessionId, spaceUid).enqueue(object : Callback<SessionCapacityUpdate> {
            override fun onResponse(call: Call<SessionCapacityUpdate>, response: Response<SessionCapacityUpdate>) {
                val capacity = response.body()
                // The 403 check comes before the body check. Any other error only logs, so the
                // capacity view keeps its last value.
                if (response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                    view.onPermissionRevoked()
                } else if (capacity != null) {
                    view.setCapacity(capacity)
                }
            }

            override fun onFailure(call: Call<SessionCapacityUpdate>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    fun onDestroy() {
        handler.removeCallbacks(hideSuccessScrim)
    }

    private fun check(body: ScanAttendeeBody) {
        // Requests are blocked first, so no second check can start while this one runs. Clearing
        // the pending hide and the alpha stops the previous flash from lingering over, or hiding,
        // the result of this check.
        useCase.blockNewRequests()
        handler.removeCallbacks(hideSuccessScrim)
        useCase.setSuccessScrimAlpha(0f)
        useCase.startLoading()

        api.checkAttendee(productIdentifier, body, spaceUid).enqueue(object : Callback<ScanAttendeeResponse> {
            override fun onResponse(call: Call<ScanAttendeeResponse>, response: Response<ScanAttendeeResponse>) {
                useCase.stopLoading()
                val result = response.body()
                // A parsed body always wins. After a 403, requests stay blocked because the screen
                // is closing.
                when {
                    result != null -> onChecked(result)
                    response.code() == HttpURLConnection.HTTP_FORBIDDEN -> view.onPermissionRevoked()
                    response.code() == HttpURLConnection.HTTP_NOT_FOUND -> {
                        useCase.onUserDoesNotExist()
                        // A 404 has to re-allow requests here, because this branch does not go
                        // through onUnknownError.
                        useCase.allowNewRequests()
                    }
                    else -> onUnknownError()
                }
            }

            override fun onFailure(call: Call<ScanAttendeeResponse>, t: Throwable) {
                useCase.stopLoading()
                onUnknownError()
            }
        })
    }

    private fun onChecked(response: ScanAttendeeResponse) {
        // Capacity is updated for every parsed response, including the ones that open the card.
        view.setCapacity(response.sessionCapacity)
        when (response.state) {
            // Only VERIFIED and AUTO_VERIFIED count as a plain success; every other state,
            // ALREADY_VERIFIED among them, goes to the card.
            VERIFIED, AUTO_VERIFIED -> {
                metrics.onVerificationCreated(sessionId, response.attendee, response.state, useCase.verificationMethod)
                onVerificationChanged()
                useCase.allowNewRequests()
            }
            // new requests stay blocked until the card is gone
            else -> cardPresenter.show(response)
        }
    }

    private fun onUnknownError() {
        // Both an unexpected response code and a network failure end here and re-allow requests.
        useCase.onUnknownError()
        useCase.allowNewRequests()
    }

    private fun onVerificationChanged() {
        audioFeedback.play()
        useCase.setSuccessScrimAlpha(1f)
        if (!useCase.alwaysShowScrim()) {
            // If the use case returns false, the scrim is cleared after 1000 ms; the email screen
            // returns true, so the scrim stays.
            handler.postDelayed(hideSuccessScrim, SUCCESS_SCRIM_MILLIS)
        }
        // This runs both after a plain check and after a manual verification from the card, but
        // not after an unverify.
        useCase.onRegistrationActionSuccessful()
    }

    override fun onManualVerificationCardAction() {
        // This is the response the card was shown with, which decides the action taken.
        val response = cardPresenter.response
        cardPresenter.onLoadingStarted()
        // ALREADY_VERIFIED deletes the verification; any other card state verifies the attendee by
        // hand.
        if (response.state == ALREADY_VERIFIED) {
            // deleteMethod.value becomes the method the server records, for example "email" on the
            // email screen.
            api.unverifyAttendee(productIdentifier, response.attendeeVerificationId, useCase.deleteMethod.value, spaceUid)
                    .enqueue(CardActionCallback<UnverifyResponse> {
                        metrics.onVerificationDeleted(sessionId, response.attendee, useCase.deleteMethod)
                        view.setCapacity(it.sessionCapacity)
                    })
        } else {
            api.manuallyVerifyAttendee(ManualVerificationBody(sessionId, response.attendee.id), productIdentifier, spaceUid)
                    .enqueue(CardActionCallback<ManualVerificationResponse> {
                        // valueOf requires the server's state string to match a State name
                        // exactly; a name outside the enum throws IllegalArgumentException.
                        metrics.onVerificationCreated(sessionId, response.attendee, ScanAttendeeResponse.State.valueOf(it.verificationState),
                                useCase.verificationMethod)
                        view.setCapacity(it.sessionCapacity)
                        // The sound and flash follow a manual verification only; the unverify
                        // branch updates the metrics and capacity without them.
                        onVerificationChanged()
                    })
        }
    }

    override fun onHidden(isHidden: Boolean) {
        // Only a fully hidden card, at fraction 0, reopens requests; reaching fraction 1 passes
        // false and does nothing.
        if (isHidden) {
            useCase.allowNewRequests()
        }
    }

    override fun onVisibilityChanged(visibility: Float) {
        // The card's shown fraction becomes the error scrim's alpha; halfway up, for example, it
        // is 0.5.
        useCase.setErrorScrimAlpha(visibility)
    }

    /**
     * Ends the card's action: on success the card goes away, otherwise it shows the error.
     */
    private inner class CardActionCallback<T>(private val onSuccess: (T) -> Unit) : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Loading ends first, before any branch, so every outcome, failure included, leaves
            // the card's loading state.
            cardPresenter.onLoadingComplete()
            val body = response.body()
            when {
                body != null -> {
                    onSuccess(body)
                    // The hide is animated; when it reaches 0, onHidden(true) re-allows new
                    // requests.
                    cardPresenter.hide(true) {}
                }
                // After a 403 the card is left as it is, because the screen is closing.
                response.code() == HttpURLConnection.HTTP_FORBIDDEN -> view.onPermissionRevoked()
                else -> cardPresenter.view.showError()
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            cardPresenter.onLoadingComplete()
            cardPresenter.view.showError()
        }
    }

    /**
     * Holds what differs between the scanner and email screens: the metric labels, how the scrims
     * and messages show, and how new requests are gated.
     */
    interface UseCase {
        val verificationMethod: AttendanceVerificationMetrics.VerificationMethod
        val deleteMethod: AttendanceVerificationMetrics.DeleteMethod

        fun onRegistrationActionSuccessful()
        fun alwaysShowScrim(): Boolean
        fun setSuccessScrimAlpha(alpha: Float)
        fun setErrorScrimAlpha(alpha: Float)
        fun onUnknownError()
        fun onUserDoesNotExist()
        fun startLoading()
        fun stopLoading()
        fun allowNewRequests()
        fun blockNewRequests()
    }

    interface View {
        fun setCapacity(capacity: SessionCapacityUpdate)
        fun onPermissionRevoked()
    }
}
