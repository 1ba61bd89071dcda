/*
 * Shows a one-time message, filled in with the guide's name, that closes on its action. A
 * shared-preferences key per guide and user records that the message was shown. shouldShow is true
 * while that key is absent, and start writes the key before launching. A caller that checks
 * shouldShow first therefore shows it once per pair.
 */
package com.sydato.android.session_verification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.session_verification.util.GuidePermissionRevokedDialogBuilder
import com.sydato.models.User
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.persistence.guideset.guide.Guide

/**
 * Tells a user, once per guide, that they may now verify attendance at its sessions (from a session's tools tab).
 */
class AttendanceManagerRoleGrantedActivity : GuideActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_manager_role_granted)

        // A guide with no name gives an empty name in the message.
        findViewById<TextView>(R.id.message).text = getString(R.string.ATTENDANCE_MANAGER_ROLE_GRANTED_MESSAGE, guide?.name ?: "")
        findViewById<TextView>(R.id.action).setOnClickListener { finish() }
    }

    companion object {
        private const val SHARED_PREFS_NAME = "AttendanceManagerRoleGranted"

        /**
         * Combines the two ids; for example, guide 12 and user 7 give "12:7".
         */
        private fun key(guide: Guide, user: User) = "${guide.guideId}:${user.id}"

        @JvmStatic
        fun shouldShow(context: Context, guide: Guide, user: User?): Boolean {
            // A null user never sees the message.
            return user != null && !context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).contains(key(guide, user))
        }

        @JvmStatic
        fun start(context: Context, guide: Guide, user: User?) {
            if (user == null) {
                return
            }
            // Written before the launch, so a second shouldShow call returns false even before the
            // activity opens.
            context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key(guide, user), true).apply()
            GuidePermissionRevokedDialogBuilder.permissionGranted(guide.productIdentifier)

            val intent = Intent(context, AttendanceManagerRoleGrantedActivity::class.java)
            // The guide id travels as intent extras through GuideParams.
            GuideParams(guide.guideId).setAsExtras(intent)
            context.startActivity(intent)
        }
    }
}
