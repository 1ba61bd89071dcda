package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.util.AttributeSet
import android.util.Patterns

import androidx.appcompat.widget.AppCompatImageView

import com.sydato.android.R
import com.sydato.ui.util.AppThemeUtil

/**
 * The icon beside a meeting's video-call link field: coloured when the text is a web link, greyed otherwise.
 */
class ConferenceImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    var conferenceLink: String = ""
        set(value) {
            field = value
            refresh()
        }

    /**
     * Empty text counts as valid, since there is nothing to check. Surrounding whitespace is
     * ignored.
     */
    val isLinkValid: Boolean
        get() = conferenceLink.isEmpty() || Patterns.WEB_URL.matcher(conferenceLink.trim()).matches()

    /**
     * Declared after conferenceLink, so the field is already "" here and the icon starts greyed.
     */
    init {
        refresh()
    }

    private fun refresh() {
        // Empty text is valid but still greyed, because there is no link.
        val valid = conferenceLink.isNotEmpty() && isLinkValid
        setColorFilter(AppThemeUtil.getColor(context, if (valid) R.color.success_primary else R.color.app_bgd_icon_secondary))
    }
}
