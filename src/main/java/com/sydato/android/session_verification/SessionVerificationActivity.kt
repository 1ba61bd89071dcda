/*
 * Holds what both verification screens share. It reads the session id from the launch intent,
 * links the manual verification card to its presenter, builds the SessionVerificationPresenter
 * with the REST api and the metrics, and shows the capacity the presenter reports. Subclasses must
 * call initPresenter in onCreate, after setting a layout that has manualVerificationCard and
 * capacityView, because onResume and onDestroy use the lateinit presenter. A 403 anywhere ends in
 * onPermissionRevoked, which closes the screen.
 */
package com.sydato.android.session_verification

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import com.sydato.android.R
import com.sydato.android.session_verification.presenter.ManualVerificationCardPresenter
import com.sydato.android.session_verification.presenter.MixpanelAttendanceVerificationMetrics
import com.sydato.android.session_verification.presenter.SessionVerificationPresenter
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.android.session_verification.util.SessionAttendanceApi
import com.sydato.android.session_verification.view.ManualVerificationCardView
import com.sydato.android.session_verification.view.capacity.AttendanceRecordScanCapacityView
import com.sydato.common.presenter_utils.AndroidHandler
import com.sydato.common.presenter_utils.AudioFeedback
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.SessionCapacityUpdate
import com.sydato.module_common.activity.ModuleActivity
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.router.UriLauncher

/**
 * A screen that verifies attendance at one session of the guide (extra "sessionId"): it shows the session's capacity
 * and the manual verification card, and leaves when the user loses the permission to verify attendees.
 */
abstract class SessionVerificationActivity : ModuleActivity(), SessionVerificationPresenter.View {

    protected var sessionId: Long = 0
    protected val metrics = MixpanelAttendanceVerificationMetrics()
    protected lateinit var presenter: SessionVerificationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra goes through toString and then toLong, so either a Long or a numeric String
        // works ("42" gives 42). A non-numeric string throws, and a missing extra gives 0.
        sessionId = intent.extras?.get(KEY_SESSION_ID)?.toString()?.toLong() ?: 0
    }

    protected fun initPresenter(useCase: SessionVerificationPresenter.UseCase, audioFeedback: AudioFeedback) {
        val cardView = findViewById<ManualVerificationCardView>(R.id.manualVerificationCard)
        val cardPresenter = ManualVerificationCardPresenter(ResourceStrings(resources))
        // The link runs both ways: the view forwards clicks to the card presenter, and the card
        // presenter drives the view.
        cardPresenter.view = cardView
        cardView.presenter = cardPresenter

        // When the activity has no spaceUid of its own, the uid of the current space from
        // SpacesManager is used.
        presenter = SessionVerificationPresenter(this, useCase, cardPresenter,
                RetrofitProvider.newBuilderApi(SessionAttendanceApi::class.java), metrics, audioFeedback, AndroidHandler(),
                productIdentifier, spaceUid ?: SpacesManager.get().currentSpace.uid, sessionId)
    }

    override fun onResume() {
        super.onResume()
        // Capacity is fetched again on every resume, so changes made on another screen, such as
        // the attendance record, show up on return.
        presenter.refreshCapacity()
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    protected fun launchModule(module: String) {
        UriLauncher.launch("gb://guide/$guideId/$module/?$KEY_SESSION_ID=$sessionId", this)
    }

    override fun setCapacity(capacity: SessionCapacityUpdate) {
        val capacityView = findViewById<AttendanceRecordScanCapacityView>(R.id.capacityView)
        capacityView.bindObject(capacity)
        // The view is made visible on every update, both from the capacity refresh and from each
        // check or card action.
        capacityView.visibility = View.VISIBLE
    }

    override fun onPermissionRevoked() {
        // If show() returns false, the activity finishes at once; otherwise finishing is left to
        // the lambda given to the dialog builder.
        if (!GuidePermissionRevokedDialogBuilder(this, guide) { finish() }.show()) {
            finish()
        }
    }

    companion object {
        const val KEY_SESSION_ID = "sessionId"
    }
}
