/*
 * Shows a one-time modal telling the user that the guide's time zone differs from the device's.
 * showModalIfDifferentTimezone compares the two display names. It creates and shows the fragment
 * only when they differ and the guide's GuideDoOnceCache has no "timezone_awareness_key" entry.
 * onShow then records that key, so later calls for the same product identifier skip the modal.
 * bindView fills in the title and a description with both zone names in bold, and the single
 * button dismisses.
 */
package com.sydato.android.schedule.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.sydato.android.R
import com.sydato.android.util.ClickableSpanUtil
import com.sydato.android.view.ModalFragment
import com.sydato.persistence.cache.GuideDoOnceCache
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.util.LocaleUtil

class TimezoneAwarenessModalFragment(
    private val guideTimezone: String,
    private val currentTimezone: String,
    private val guideDoOnceCache: GuideDoOnceCache
) : ModalFragment() {
    override fun getViewId() = R.layout.view_timezone_dialog

    override fun bindView(contentView: View) {
        contentView.findViewById<AppCompatButton>(R.id.primaryAction).setOnClickListener { dismiss() }

        contentView.findViewById<TextView>(R.id.timezoneTitle).text =
            contentView.context.getString(R.string.SCHEDULE_TIMEZONE_AWARENESS_TITLE)

        val descriptionText =
            SpannableStringBuilder(
                contentView.context.getString(
                    R.string.SCHEDULE_TIMEZONE_AWARENESS_DIALOG,
                    guideTimezone,
                    currentTimezone
                )
            )

        // getString inserted both names into the description, and each is made bold where it
        // appears in the text.
        ClickableSpanUtil.setSpanTextAsBold(descriptionText, guideTimezone)
        ClickableSpanUtil.setSpanTextAsBold(descriptionText, currentTimezone)

        contentView.findViewById<TextView>(R.id.timezoneText).text = descriptionText
    }

    override fun getFragmentTag(): String = FRAGMENT_TAG

    override fun onShow() {
        super.onShow()
        // Recorded as soon as the modal is shown, so it counts as seen however it is closed.
        guideDoOnceCache.setHasDoneOnce("timezone_awareness_key")
    }

    companion object {
        private val FRAGMENT_TAG: String = "FRAGMENT_TIMEZONE_AWARENESS_DIALOG"

        @JvmStatic
        fun showModalIfDifferentTimezone(activity: AppCompatActivity, guide: Guide) {
            val currentTimezone = LocaleUtil.getCurrentTimezoneLongName()
            val guideTimezone = guide.summary.timeZone.displayName

            // A plain string comparison; when the device's long name equals the guide's display
            // name, nothing happens.
            if (currentTimezone != guideTimezone) {
                guide.productIdentifier.also { productIdentifier ->
                    GuideDoOnceCache(activity, productIdentifier).apply {
                        if (!hasDone("timezone_awareness_key")) {
                            newInstance(
                                guideTimezone, currentTimezone, this
                            ).show(activity)
                        }
                    }
                }
            }
        }

        private fun newInstance(
            guideTimezone: String, currentTimezone: String, guideDoOnceCache: GuideDoOnceCache
        ): ModalFragment =
            TimezoneAwarenessModalFragment(
                guideTimezone,
                currentTimezone,
                guideDoOnceCache
            ).apply {
                // Gives the fragment an empty arguments Bundle; the zone names and the cache are
                // passed through the constructor instead.
                arguments = Bundle()
            }
    }
}
