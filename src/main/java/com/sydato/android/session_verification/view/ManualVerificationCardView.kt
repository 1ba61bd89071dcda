/*
 * Animates the card between hidden (0) and shown (1) with one ValueAnimator, whose every frame
 * goes through setShown. setShown slides the card, switches its visibility and reports the
 * fraction to the presenter, which re-allows requests when the card is hidden. The presenter must
 * be assigned before any click or animation, because both call it through the lateinit field. The
 * presenter fills in the texts, avatar, colour and loading state.
 */
package com.sydato.android.session_verification.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.session_verification.presenter.ManualVerificationCardPresenter
import com.sydato.android.session_verification.presenter.ManualVerificationCardPresenterContract
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.ui.component.CircularUserImageView
import com.sydato.ui.util.AppThemeUtil

/**
 * The card that slides up over the scanner when a scanned attendee is not simply verified: who it is, what is
 * wrong, and the action that verifies anyway or deletes the verification.
 */
class ManualVerificationCardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), ManualVerificationCardPresenter.View {

    lateinit var presenter: ManualVerificationCardPresenterContract

    private lateinit var avatar: CircularUserImageView
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var action: TextView
    private lateinit var progress: View

    /**
     * The current fraction is the start of the next animation, so reversing halfway continues from
     * where the card is.
     */
    private var shown = 0f
    private var animator: ValueAnimator? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        avatar = findViewById(R.id.avatar)
        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)
        action = findViewById(R.id.action)
        progress = findViewById(R.id.progress)
        action.setOnClickListener { presenter.onAction() }
        findViewById<View>(R.id.close).setOnClickListener { presenter.onClose() }
        visibility = INVISIBLE
    }

    private fun animateTo(target: Float, onComplete: () -> Unit) {
        // Cancelling also fires the old animator's onAnimationEnd, so its onComplete still runs
        // when it is interrupted.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(shown, target).apply {
            // The duration is fixed, so a partial move, for example from 0.5 to 0, also takes 250
            // ms.
            duration = 250
            addUpdateListener { setShown(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onComplete()
                }
            })
            start()
        }
    }

    private fun setShown(fraction: Float) {
        shown = fraction
        // With height 400 and fraction 0.25, translationY is 300, which leaves the card mostly
        // below its place.
        translationY = (1 - fraction) * height
        // The card is INVISIBLE only at exactly 0, so it takes no touches while hidden.
        visibility = if (fraction == 0f) INVISIBLE else VISIBLE
        presenter.onVisibilityChanged(fraction)
        // Only the end points call onHidden: 0 passes true and 1 passes false, while frames in
        // between report only the fraction.
        if (fraction == 0f || fraction == 1f) {
            presenter.onHidden(fraction == 0f)
        }
    }

    override fun hide(animate: Boolean, onComplete: () -> Unit) {
        if (animate) {
            animateTo(0f, onComplete)
        } else {
            // Without animation, the card jumps to 0 and reports onHidden(true) synchronously,
            // before onComplete runs.
            animator?.cancel()
            setShown(0f)
            onComplete()
        }
    }

    override fun setLoading(isLoading: Boolean) {
        progress.visibility = if (isLoading) VISIBLE else GONE
        // The action is disabled while loading, so a second tap cannot send another request.
        action.isEnabled = !isLoading
    }

    override fun setAction(text: String) {
        action.text = text
        // An empty text hides the action button completely.
        action.visibility = if (text.isEmpty()) GONE else VISIBLE
    }

    override fun setAvatar(user: ScanAttendeeUser) {
        avatar.setScanAttendeeUser(user)
    }

    override fun setDangerButton(isDangerous: Boolean) {
        // Danger red marks a destructive action; otherwise the action uses the link colour.
        action.setTextColor(AppThemeUtil.getColor(context, if (isDangerous) R.color.danger_primary else R.color.app_bgd_link))
    }

    override fun setSubtitle(text: CharSequence) {
        subtitle.text = text
    }

    override fun setTitle(text: CharSequence) {
        title.text = text
    }

    override fun show() {
        animateTo(1f) {}
    }

    override fun showError() {
        Snackbar.make(this, R.string.ATTENDANCE_VERIFICATION_FAILED, Snackbar.LENGTH_SHORT).show()
    }
}
