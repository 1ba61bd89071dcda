/*
 * Shows a modal telling the user that a guide's timezone differs from the device's, at most once
 * per product identifier. The companion's showModalIfDifferentTimezone compares the two timezone
 * names and checks a GuideDoOnceCache for that product. Only if the names differ and the flag is
 * unset does it build the fragment, passing both names and the identifier as arguments. When the
 * modal appears, onShow sets the flag in the same cache, and bindView reads the arguments to fill
 * in the title and a description with both names in bold.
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

class TimezoneAwarenessModalFragment : ModalFragment() {
    // read from the arguments, which a fragment recreated after a rotation keeps
    private val guideTimezone: String get() = requireArguments().getString(GUIDE_TIMEZONE_KEY, "")
    /**
     * A missing key yields an empty string rather than null.
     */
    private val currentTimezone: String get() = requireArguments().getString(CURRENT_TIMEZONE_KEY, "")
    /**
     * Builds a new cache object on every access; the product identifier is read without a default.
     */
    private val guideDoOnceCache get() = GuideDoOnceCache(requireContext(), requireArguments().getString(PRODUCT_IDENTIFIER_KEY))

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

        // Both names are bolded inside the already-formatted text, so the bolding depends on the
        // string resource containing them as written.
        ClickableSpanUtil.setSpanTextAsBold(descriptionText, guideTimezone)
        ClickableSpanUtil.setSpanTextAsBold(descriptionText, currentTimezone)

        contentView.findViewById<TextView>(R.id.timezoneText).text = descriptionText
    }

    override fun getFragmentTag(): String = FRAGMENT_TAG

    override fun onShow() {
        super.onShow()
        // The flag is set as soon as the modal is shown, not on the button press, so it counts
        // however the modal is closed; the key must match the one checked in
        // showModalIfDifferentTimezone.
        guideDoOnceCache.setHasDoneOnce("timezone_awareness_key")
    }

    companion object {
        private val FRAGMENT_TAG: String = "FRAGMENT_TIMEZONE_AWARENESS_DIALOG"
        private const val GUIDE_TIMEZONE_KEY = "guideTimezone"
        private const val CURRENT_TIMEZONE_KEY = "currentTimezone"
        private const val PRODUCT_IDENTIFIER_KEY = "productIdentifier"

        @JvmStatic
        fun showModalIfDifferentTimezone(activity: AppCompatActivity, guide: Guide) {
            val currentTimezone = LocaleUtil.getCurrentTimezoneLongName()
            val guideTimezone = guide.summary.timeZone.displayName

            // This is plain string equality of the names, so two zones whose names match count as
            // the same zone.
            if (currentTimezone != guideTimezone) {
                guide.productIdentifier.also { productIdentifier ->
                    GuideDoOnceCache(activity, productIdentifier).apply {
                        if (!hasDone("timezone_awareness_key")) {
                            newInstance(
                                guideTimezone, currentTimezone, productIdentifier
                            ).show(activity)
                        }
                    }
                }
            }
        }

        private fun newInstance(
            guideTimezone: String, currentTimezone: String, productIdentifier: String
        ): ModalFragment =
            TimezoneAwarenessModalFragment().apply {
                arguments = Bundle().apply {
                    putString(GUIDE_TIMEZONE_KEY, guideTimezone)
                    putString(CURRENT_TIMEZONE_KEY, currentTimezone)
                    putString(PRODUCT_IDENTIFIER_KEY, productIdentifier)
                }
            }
    }
}
