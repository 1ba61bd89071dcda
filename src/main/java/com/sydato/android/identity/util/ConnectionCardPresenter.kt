/*
 * Drives a card for one scanned badge. setScanResult sends the scan to the identity API and shows
 * the enriched result. onAction then sends an invitation or accepts one, depending on the
 * connection state, and on success shows the result with its new state. Each request's callback
 * goes through track, which sets the ignored flag on the previously tracked callback; closing sets
 * it on the current one. setGuide must be called before onAction can act.
 */
package com.sydato.android.identity.util

import com.sydato.attendees.AcceptInvitationPayload
import com.sydato.attendees.InvitationPayload
import com.sydato.attendees.NetworkingApi
import com.sydato.models.Connection
import com.sydato.models.Invitation
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.RetrofitProvider

import retrofit2.Response

/**
 * The card a scanned badge opens: the API names the badge's attendee and how the user stands with them, and the
 * card's action connects (sends a request, or accepts theirs).
 */
class ConnectionCardPresenter(private val view: View) : ConnectionCardPresenterContract {

    enum class State {
        NOT_CONNECTED,
        INVITE_SENT,
        INVITE_RECEIVED,
        CONNECTED
    }

    interface View {
        fun showLoading()
        fun showScanResult(scanResult: EnrichedScanResult)
        fun showError()
        fun close()
    }

    private val identityApi = RetrofitProvider.newBuilderApi(IdentityApi::class.java)
    private val networkingApi = RetrofitProvider.newBuilderApi(NetworkingApi::class.java)

    private var guide: Guide? = null
    private var scanResult: EnrichedScanResult? = null
    private var callback: IgnorableCallback<*>? = null
    private var onCloseListener: (() -> Unit)? = null

    override fun setGuide(guide: Guide) {
        this.guide = guide
    }

    override fun setScanResult(scanResult: IdentityScanResult) {
        // Cleared first, so onAction does nothing while the new scan loads or if it fails.
        this.scanResult = null
        view.showLoading()
        identityApi.enrichScanResult(EnrichScanResultRequestBody.fromScanResult(scanResult)).enqueue(track(object : IgnorableCallback<EnrichedScanResult>() {
            override fun onResponse(response: Response<EnrichedScanResult>) {
                // An unsuccessful HTTP response becomes null here, which show turns into an error.
                show(response.body().takeIf { response.isSuccessful })
            }

            override fun onFailure(t: Throwable) {
                view.showError()
            }
        }))
    }

    override fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    override fun onCloseClicked() {
        callback?.ignored = true
        view.close()
        onCloseListener?.invoke()
    }

    override fun onAction() {
        val scanResult = scanResult ?: return
        // Needs both a loaded scan result and a guide whose id converts to a Long; otherwise the
        // tap is ignored.
        val guideId = guide?.guideId?.toLong() ?: return
        when (scanResult.connectionState) {
            State.NOT_CONNECTED -> networkingApi.sendInvitation(InvitationPayload(scanResult.legacyUserId, guideId, CONNECTION_METHOD))
                    .enqueue(track(stateCallback<Invitation>(scanResult, State.INVITE_SENT)))
            // This state expects an invitation id; !! throws if it is null.
            State.INVITE_RECEIVED -> networkingApi.acceptInvitation(scanResult.invitationId!!.toLong(), AcceptInvitationPayload(CONNECTION_METHOD))
                    .enqueue(track(stateCallback<Connection>(scanResult, State.CONNECTED)))
            else -> onCloseClicked()
        }
    }

    private fun <T> stateCallback(scanResult: EnrichedScanResult, newState: State) = object : IgnorableCallback<T>() {
        override fun onResponse(response: Response<T>) {
            // The new state is set locally by copying the result, not fetched again. For example,
            // a NOT_CONNECTED result becomes INVITE_SENT after a successful send, and a second tap
            // then closes the card. A failed response clears the result through show(null).
            show(scanResult.copy(connectionState = newState).takeIf { response.isSuccessful })
        }

        override fun onFailure(t: Throwable) {
            view.showError()
        }
    }

    private fun <T> track(callback: IgnorableCallback<T>): IgnorableCallback<T> {
        // Only the latest callback stays tracked.
        this.callback?.ignored = true
        this.callback = callback
        return callback
    }

    private fun show(scanResult: EnrichedScanResult?) {
        this.scanResult = scanResult
        if (scanResult == null) {
            view.showError()
        } else {
            view.showScanResult(scanResult)
        }
    }

    companion object {
        private const val CONNECTION_METHOD = "badge_scan"
    }
}
