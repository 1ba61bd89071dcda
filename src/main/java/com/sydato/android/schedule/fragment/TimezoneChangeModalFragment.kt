/*
 * Shows a modal telling the user that the device time zone has changed since the last check. The
 * static entry point compares the current long zone name with the one saved in default shared
 * preferences. If they differ, it shows the dialog, passing the old, new and short names through
 * fragment arguments, and then it saves the current name in every case. When the fragment binds
 * its layout, it reads those arguments, bolds the two long names in the message and dismisses on
 * the primary button.
 */
package com.sydato.android.schedule.fragment

import android.content.SharedPreferences
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.preference.PreferenceManager

import com.sydato.android.R
import com.sydato.android.util.ClickableSpanUtil
import com.sydato.android.view.ModalFragment
import com.sydato.util.LocaleUtil

class TimezoneChangeModalFragment : ModalFragment() {

	// read from the arguments, which a fragment recreated after a rotation keeps
	private val previousTimezone: String get() = requireArguments().getString(PREVIOUS_TIMEZONE_KEY, "")
	private val newTimezone: String get() = requireArguments().getString(NEW_TIMEZONE_KEY, "")
	private val newTimezoneShort: String get() = requireArguments().getString(NEW_TIMEZONE_SHORT_KEY, "")

	override fun getViewId(): Int = R.layout.view_timezone_dialog

	override fun getFragmentTag(): String = FRAGMENT_TAG

	override fun bindView(contentView: View) {
		contentView.findViewById<AppCompatButton>(R.id.primaryAction).setOnClickListener {
			dismiss()
		}

		contentView.findViewById<TextView>(R.id.timezoneTitle).apply {
			this.text = contentView.context.getString(R.string.SCHEDULE_TIMEZONE_CHANGE_TITLE)
		}

		val spanText = SpannableStringBuilder(contentView.context.getString(R.string.SCHEDULE_TIMEZONE_CHANGE_DIALOG, previousTimezone, newTimezone, newTimezoneShort))
		ClickableSpanUtil.setSpanTextAsBold(spanText, previousTimezone)
		ClickableSpanUtil.setSpanTextAsBold(spanText, newTimezone)

		contentView.findViewById<TextView>(R.id.timezoneText).apply {
			this.text = spanText
		}

	}

	companion object {

		/**
		 * Preference key holding the long time zone name seen on the previous check.
		 */
		private val LAST_TIMEZONE_KEY = "LAST_TIMEZONE_KEY"

		private val FRAGMENT_TAG = "FRAGMENT_TIMEZONE_CHANGE_DIALOG"

		private const val PREVIOUS_TIMEZONE_KEY = "previousTimezone"
		private const val NEW_TIMEZONE_KEY = "newTimezone"
		private const val NEW_TIMEZONE_SHORT_KEY = "newTimezoneShort"

		private fun newInstance(
				previousTimezone: String,
				newTimezone: String,
				newTimezoneShort: String
		): ModalFragment {
			return TimezoneChangeModalFragment().apply {
				arguments = Bundle().apply {
					putString(PREVIOUS_TIMEZONE_KEY, previousTimezone)
					putString(NEW_TIMEZONE_KEY, newTimezone)
					putString(NEW_TIMEZONE_SHORT_KEY, newTimezoneShort)
				}
			}
		}

		@JvmStatic
		fun showModalIfTimezoneSwitched(activity: AppCompatActivity) {
			PreferenceManager.getDefaultSharedPreferences(activity).apply {
				val timezoneName = LocaleUtil.getCurrentTimezoneLongName()
				val lastTimezoneName = getString(LAST_TIMEZONE_KEY, null as String?)
				// With no saved name (first run), no dialog appears and only the current zone is
				// recorded. With saved "A" and current "B", the dialog shows A, B and the short
				// name of B.
				if (timezoneName != lastTimezoneName && lastTimezoneName != null) {
					newInstance(lastTimezoneName, timezoneName, LocaleUtil.getCurrentTimezoneShortName()).show(activity)
				}
				// Saving after the comparison makes the next call compare against this zone, so
				// each change triggers the dialog once. commit writes synchronously.
				edit().apply {
					putString(LAST_TIMEZONE_KEY, timezoneName)
					commit()
				}
			}
		}

	}

}
