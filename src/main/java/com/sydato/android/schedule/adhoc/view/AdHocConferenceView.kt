/*
 * Holds the conference link typed for an ad hoc schedule item and keeps a ConferenceImageView in
 * step with it. initiate seeds the link from an edited item and writes it into the text field.
 * After that, each text change updates conferenceLink and forwards it to the image view, and the
 * image view decides whether the link is valid. When the host is an ObservableActivity, the link
 * is also written to and read back from the activity's saved state bundle.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.FrameLayout

import com.sydato.android.R
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.ui.component.ComponentEditText

class AdHocConferenceView
@JvmOverloads
constructor(
    context: Context,
    set: AttributeSet?,
) : FrameLayout(context, set) {

    // Empty until initiate or typing sets it; the setter is private, so only this view changes it.
    var conferenceLink: String = ""
        private set

    // Must run after inflation, since it looks up the text field by id; a null item leaves the
    // current link as it is.
    fun initiate(editedItem: AdHocScheduleItem?) {
        editedItem?.let { conferenceLink = it.externalLink }
        findViewById<ComponentEditText>(R.id.conferenceText).setText(conferenceLink)
    }

    // Validity is delegated to the image view, which receives the link from the text listener
    // registered in onFinishInflate.
    val isLinkValid: Boolean
        get() = findViewById<ConferenceImageView>(R.id.conferenceImage).isLinkValid

    override fun onFinishInflate() {
        super.onFinishInflate()

        (context as? ObservableActivity)?.activityObservable?.let { activityObservable ->
            activityObservable.register(object : ActivityDelegate.Observer() {

                private val CONFERENCE_LINK_KEY = "conference_link_key"

                override fun onPostCreate(savedInstanceState: Bundle?) {
                    super.onCreate(savedInstanceState)
                    // The current link is passed as the default, so a bundle without the key
                    // leaves conferenceLink unchanged.
                    savedInstanceState?.getString(CONFERENCE_LINK_KEY, conferenceLink)?.let {
                        conferenceLink = it
                    }
                }

                override fun onSaveInstanceState(outState: Bundle) {
                    super.onSaveInstanceState(outState)
                    outState.putString(CONFERENCE_LINK_KEY, conferenceLink)
                }
            })
        }

        findViewById<ComponentEditText>(R.id.conferenceText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // unused
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // unused
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                conferenceLink = text.toString()
                findViewById<ConferenceImageView>(R.id.conferenceImage).conferenceLink = conferenceLink
            }
        })

    }
}
