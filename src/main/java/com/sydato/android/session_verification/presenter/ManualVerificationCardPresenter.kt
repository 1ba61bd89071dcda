/*
 * Shows a card for a scanned attendee whose verification needs a decision. `show` stores the
 * response, derives the title, subtitle, action label and danger flag from the response state,
 * pushes them to the `View`, and then shows the card. Action taps go to `actionListener`, and hide
 * and visibility events go to `cardVisibilityListener`. `view` must be assigned before any method
 * that touches it is called.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.android.R
import com.sydato.android.session_verification.view.ScanCardVisibilityListener
import com.sydato.common.presenter_utils.Strings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeResponse.State.*
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.models.util.UserUtil

class ManualVerificationCardPresenter (private val strings: Strings) : ManualVerificationCardPresenterContract {

    /**
     * This is a lateinit property, so calling show, hide, onClose or the loading methods before it
     * is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var view: View
    /**
     * Only show writes this, so reading it before the first show throws.
     */
    lateinit var response: ScanAttendeeResponse

    /**
     * Both listeners are optional, and while one is null its events are dropped.
     */
    var actionListener: ActionListener? = null
    var cardVisibilityListener: ScanCardVisibilityListener? = null

    /**
     * Only ALREADY_VERIFIED gets the delete label, and the five registration or waitlist conflict
     * states get the verify-anyway label. VERIFIED, UNVERIFIED and AUTO_VERIFIED give an empty
     * label. The when has no else branch, so a new State constant will not compile until it is
     * mapped here.
     */
    private fun getActionTextForState(state: ScanAttendeeResponse.State): String {
        return when (state) {
            ALREADY_VERIFIED -> strings.getString(R.string.DELETE_RECORD)
            WAITLISTED_AND_SESSION_FULL,
            WAITLISTED_AND_SESSION_NOT_FULL,
            UNREGISTERED_AND_SESSION_NOT_FULL,
            UNREGISTERED_AND_SESSION_FULL,
            REGISTERED_AND_SESSION_FULL -> strings.getString(R.string.VERIFY_ANYWAY)
            VERIFIED -> ""
            UNVERIFIED -> ""
            AUTO_VERIFIED -> ""
        }
    }

    /**
     * This is true only for ALREADY_VERIFIED, the same state whose action is the delete label.
     */
    private fun getDangerStatusForState(state: ScanAttendeeResponse.State): Boolean {
        return when (state) {
            ALREADY_VERIFIED -> true
            else -> false
        }
    }

    /**
     * Every subtitle except REGISTERED_AND_SESSION_FULL formats the display first name into its
     * string. The three verified-type states give an empty subtitle.
     */
    private fun getSubtitleForState(state: ScanAttendeeResponse.State, firstName: String): CharSequence {
        return when(state) {
            REGISTERED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_REGISTERED_AND_SESSION_FULL_SUBTITLE)
            WAITLISTED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_WAITLISTED_AND_SESSION_FULL_SUBTITLE, firstName)
            WAITLISTED_AND_SESSION_NOT_FULL -> strings.getString(R.string.SCAN_WAITLISTED_AND_SESSION_NOT_FULL_SUBTITLE, firstName)
            UNREGISTERED_AND_SESSION_NOT_FULL -> strings.getString(R.string.SCAN_NOT_REGISTERED_AND_SESSION_NOT_FULL_SUBTITLE, firstName)
            UNREGISTERED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_NOT_REGISTERED_AND_SESSION_FULL_SUBTITLE, firstName)
            ALREADY_VERIFIED -> strings.getString(R.string.SCAN_ALREADY_VERIFIED_SUBTITLE, firstName)
            VERIFIED -> ""
            UNVERIFIED -> ""
            AUTO_VERIFIED -> ""
        }
    }

    /**
     * This follows the same state split as the subtitle, but no title takes the attendee's name.
     */
    private fun getTitleForState(state: ScanAttendeeResponse.State): CharSequence {
        return when(state) {
            REGISTERED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_REGISTERED_AND_SESSION_FULL_TITLE)
            WAITLISTED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_WAITLISTED_AND_SESSION_FULL_TITLE)
            WAITLISTED_AND_SESSION_NOT_FULL -> strings.getString(R.string.SCAN_WAITLISTED_AND_SESSION_NOT_FULL_TITLE)
            UNREGISTERED_AND_SESSION_NOT_FULL -> strings.getString(R.string.SCAN_NOT_REGISTERED_AND_SESSION_NOT_FULL_TITLE)
            UNREGISTERED_AND_SESSION_FULL -> strings.getString(R.string.SCAN_NOT_REGISTERED_AND_SESSION_FULL_TITLE)
            ALREADY_VERIFIED -> strings.getString(R.string.SCAN_ALREADY_VERIFIED_TITLE)
            VERIFIED -> ""
            UNVERIFIED -> ""
            AUTO_VERIFIED -> ""
        }
    }

    /**
     * The display first name is built from both first and last name, so UserUtil can fall back
     * when the first name is missing. The danger flag is set after the action text, and both come
     * from the same state.
     */
    private fun setViewState(user: ScanAttendeeUser, state: ScanAttendeeResponse.State) {

        view.setAvatar(user)
        view.setTitle(getTitleForState(state))

        val firstNameForDisplay = UserUtil.getFirstNameForDisplay(user.firstName, user.lastName)
        view.setSubtitle(getSubtitleForState(state, firstNameForDisplay))
        view.setAction(getActionTextForState(state))
        view.setDangerButton(getDangerStatusForState(state))
    }

    override fun hide(animate: Boolean, onComplete: () -> Unit) {
        view.hide(animate, onComplete)
    }

    override fun onAction() {
        actionListener?.onManualVerificationCardAction()
    }

    /**
     * A user close always animates and passes a completion that does nothing. Listeners learn of
     * the hide only through onHidden.
     */
    override fun onClose() {
        view.hide(true) {
            return@hide
        }
    }

    override fun onHidden(isHidden: Boolean) {
        cardVisibilityListener?.onHidden(isHidden)
    }

    override fun onVisibilityChanged(visibility: Float) {
        cardVisibilityListener?.onVisibilityChanged(visibility)
    }

    override fun onLoadingComplete() {
        view.setLoading(false)
    }

    override fun onLoadingStarted() {
        view.setLoading(true)
    }

    /**
     * The response is stored and every field is filled before view.show, so the card never appears
     * with stale content.
     */
    override fun show(response: ScanAttendeeResponse) {
        this.response = response
        setViewState(response.attendee, response.state)
        view.show()
    }

    interface ActionListener {
        fun onManualVerificationCardAction()
    }

    interface View {

        fun hide(animate: Boolean, onComplete: () -> Unit)
        fun setLoading(isLoading: Boolean)
        fun setAction(text: String)
        fun setAvatar(user: ScanAttendeeUser)
        fun setDangerButton(isDangerous: Boolean)
        fun setSubtitle(text: CharSequence)
        fun setTitle(text: CharSequence)
        fun show()
        fun showError()
    }
}
