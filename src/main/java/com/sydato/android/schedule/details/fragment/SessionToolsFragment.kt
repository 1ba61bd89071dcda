package com.sydato.android.schedule.details.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sydato.android.R
import com.sydato.module_common.GuideParams
import com.sydato.module_common.fragment.ModuleFragment
import com.sydato.util.router.UriLauncher

class SessionToolsFragment : ModuleFragment() {
    private var sessionId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments must already be set, so create this fragment through newInstance; otherwise
        // the non-null assertion throws. If the key is absent, getLong yields 0.
        val arguments = this.arguments!!
        sessionId = arguments.getLong(sessionIdKey)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_session_tools, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.scanAttendeeCode)
            .setOnClickListener { UriLauncher.launch(makeScanGbUrl(), requireContext()) }
        requireView().findViewById<LinearLayout>(R.id.viewAttendanceRecord)
            .setOnClickListener { UriLauncher.launch(makeAttendanceRecordGbUrl(), requireContext()) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun makeScanGbUrl(): String {
        return "gb://guide/${guide.guideId}/attendance-verification/?sessionId=$sessionId"
    }

    private fun makeAttendanceRecordGbUrl(): String {
        return "gb://guide/${guide.guideId}/attendance-record/?sessionId=$sessionId"
    }

    companion object {
        private val sessionIdKey = "sessionId"

        @JvmStatic
        fun newInstance(guideId: Long, sessionId: Long): SessionToolsFragment {
            // Extras are collected on a temporary Intent so GuideParams writes into the same
            // Bundle as the session id. That Bundle then becomes the fragment's arguments.
            val intent = Intent()
            GuideParams(guideId).setAsExtras(intent)
            intent.putExtra(sessionIdKey, sessionId)

            val ret = SessionToolsFragment()
            ret.arguments = intent.extras
            return ret
        }
    }
}
