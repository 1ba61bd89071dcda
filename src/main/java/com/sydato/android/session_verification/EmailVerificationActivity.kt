/*
 * Checks attendance by a typed email address. The Verify button or the keyboard's Done action
 * validates the trimmed text and passes it to the shared presenter, which answers through the use
 * case methods here. The enabled state of the Verify button follows the presenter's request
 * blocking. Because alwaysShowScrim returns true, the green success scrim stays up until the next
 * check clears it.
 */
package com.sydato.android.session_verification

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.session_verification.presenter.AttendanceVerificationMetrics
import com.sydato.android.session_verification.presenter.SessionVerificationPresenter
import com.sydato.android.session_verification.util.MediaPlayerAudioFeedback

/**
 * Verifies attendance at a session (module "verify-attendance", extra "sessionId") by the attendee's email address,
 * for attendees without their badge. A verification stays shown until the next email is checked.
 */
class EmailVerificationActivity : SessionVerificationActivity(), SessionVerificationPresenter.UseCase {

    /**
     * Verifications and deletions made on this screen are recorded as EMAIL; deleteMethod.value is
     * also the method string sent with an unverify request.
     */
    override val verificationMethod = AttendanceVerificationMetrics.VerificationMethod.EMAIL
    override val deleteMethod = AttendanceVerificationMetrics.DeleteMethod.EMAIL

    private lateinit var email: EditText
    private lateinit var verify: View
    private lateinit var successScrim: View
    private lateinit var errorScrim: View
    private lateinit var loading: ProgressBar
    private lateinit var mediaPlayer: MediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_verification)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.ATTENDANCE_VERIFY_BY_EMAIL)

        email = findViewById(R.id.email)
        verify = findViewById(R.id.verify)
        successScrim = findViewById(R.id.successScrim)
        errorScrim = findViewById(R.id.errorScrim)
        loading = findViewById(R.id.loading)

        verify.setOnClickListener { onVerify() }
        // The listener returns true only for Done, so other editor actions keep their default
        // handling.
        email.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) onVerify()
            actionId == EditorInfo.IME_ACTION_DONE
        }

        // The player is created before initPresenter, because the presenter's audio feedback wraps
        // it.
        mediaPlayer = MediaPlayer.create(this, R.raw.scan_success)
        initPresenter(this, MediaPlayerAudioFeedback(mediaPlayer))
    }

    override fun onDestroy() {
        mediaPlayer.release()
        super.onDestroy()
    }

    private fun onVerify() {
        val address = email.text.toString().trim()
        if (android.util.Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            presenter.onEmailEntered(address)
        } else {
            email.error = getString(R.string.ATTENDANCE_INVALID_EMAIL)
        }
    }

    override fun onRegistrationActionSuccessful() {
        // This clears the field after any verification, whether it came from the check itself or
        // from the card's verify action.
        email.text = null
    }

    /**
     * Returning true makes the presenter skip the delayed hide, so the scrim stays at alpha 1
     * until the next check resets it to 0.
     */
    override fun alwaysShowScrim(): Boolean = true

    override fun setSuccessScrimAlpha(alpha: Float) {
        successScrim.alpha = alpha
    }

    override fun setErrorScrimAlpha(alpha: Float) {
        errorScrim.alpha = alpha
    }

    override fun onUnknownError() {
        Snackbar.make(email, R.string.ATTENDANCE_VERIFICATION_FAILED, Snackbar.LENGTH_SHORT).show()
    }

    override fun onUserDoesNotExist() {
        Snackbar.make(email, R.string.ATTENDANCE_NO_ATTENDEE_WITH_EMAIL, Snackbar.LENGTH_SHORT).show()
    }

    override fun startLoading() {
        loading.visibility = View.VISIBLE
    }

    override fun stopLoading() {
        loading.visibility = View.GONE
    }

    override fun allowNewRequests() {
        // The button stays disabled for as long as the manual verification card is up, because the
        // presenter re-allows requests only once the card is fully hidden.
        verify.isEnabled = true
    }

    override fun blockNewRequests() {
        verify.isEnabled = false
    }
}
