/*
 * Shows one meeting response state as either a status icon or a loading spinner. setState is the
 * only public entry point and runs four private steps. The icon and the spinner are never visible
 * together. Accepted, rejected and pending each get their own drawable and colour, and the owner
 * state reuses the accepted icon and colour.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.sydato.android.R
import com.sydato.ui.component.ComponentProgressIndeterminate
import com.sydato.ui.util.AppThemeUtil

class MeetingStatusImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : FrameLayout(context, attributeSet) {

    /**
     * Each state carries a display label; the view itself only switches on the constant.
     */
    enum class MeetingStatus(val status: String) {
        ACCEPTED_STATUS("Accepted"),
        REJECTED_STATUS("Rejected"),
        PENDING_STATUS("Pending"),
        OWNER_STATUS("Owner"),
        LOADING_STATUS("Loading")
    }

    /**
     * LOADING changes nothing here, so the image keeps its last background while hidden.
     */
    private fun setDrawable(status: MeetingStatus) {
        when (status) {
            MeetingStatus.ACCEPTED_STATUS, MeetingStatus.OWNER_STATUS -> {
                findViewById<ImageView>(R.id.image).background = context.getDrawable(R.drawable.ic_check_encircled_filled_24)
            }

            MeetingStatus.REJECTED_STATUS -> {
                findViewById<ImageView>(R.id.image).background = context.getDrawable(R.drawable.ic_cancel_encircled_filled_24)
            }

            MeetingStatus.PENDING_STATUS -> {
                findViewById<ImageView>(R.id.image).background = context.getDrawable(R.drawable.ic_question_encircled_filled_24)
            }

            else -> {
                // do nothing
            }
        }
    }

    private fun setImageVisibility(status: MeetingStatus) {
        when (status) {
            MeetingStatus.ACCEPTED_STATUS, MeetingStatus.REJECTED_STATUS, MeetingStatus.PENDING_STATUS, MeetingStatus.OWNER_STATUS -> {
                findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
            }
            else -> {
                findViewById<ImageView>(R.id.image).visibility = View.GONE
            }
        }
    }

    private fun setLoadingVisibility(status: MeetingStatus) {
        when (status) {
            MeetingStatus.LOADING_STATUS -> {
                findViewById<ComponentProgressIndeterminate>(R.id.spinner).visibility = View.VISIBLE
            }
            else -> {
                findViewById<ComponentProgressIndeterminate>(R.id.spinner).visibility = View.GONE
            }
        }
    }

    /**
     * Tints the background that setDrawable has just assigned, so this must run after setDrawable;
     * for LOADING there may be no background, which is why that case does nothing.
     */
    private fun setTint(status: MeetingStatus) {
        when (status) {
            MeetingStatus.ACCEPTED_STATUS, MeetingStatus.OWNER_STATUS -> {
                findViewById<ImageView>(R.id.image).background.setTint(AppThemeUtil.getColor(context, R.color.success_primary))
            }

            MeetingStatus.REJECTED_STATUS -> {
                findViewById<ImageView>(R.id.image).background.setTint(AppThemeUtil.getColor(context, R.color.danger_primary))
            }

            MeetingStatus.PENDING_STATUS -> {
                findViewById<ImageView>(R.id.image).background.setTint(
                    AppThemeUtil.getColor(context, R.color.app_bgd_icon_secondary)
                )
            }

            else -> {
                // do nothing
            }
        }
    }

    /**
     * Order matters: visibility is set first, then the drawable, then the tint that is applied to
     * that drawable.
     */
    fun setState(state: MeetingStatus) {
        setImageVisibility(state)
        setLoadingVisibility(state)
        setDrawable(state)
        setTint(state)
    }
}
