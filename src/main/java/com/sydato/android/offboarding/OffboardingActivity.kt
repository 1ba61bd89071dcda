/*
 * A screen whose one button opens the offboarding URL stored by
 * SharedPrefsOffboardingStatePersister. While started, it waits for a sticky
 * DismissOffboardingEvent, removes it and finishes. start() launches it as the only activity of a
 * fresh task.
 */
package com.sydato.android.offboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.sydato.android.R
import com.sydato.android.offboarding.manager.SharedPrefsOffboardingStatePersister
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.util.router.UriLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Tells the user that this app has moved on, and sends them to the place the service named.
 */
class OffboardingActivity : GuidebookActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offboarding)

        // The URL is read once here, so a value stored later isn't seen until the activity is
        // created again.
        val gbUrl = SharedPrefsOffboardingStatePersister(this).offboardingData
        findViewById<Button>(R.id.offboardingContinue).setOnClickListener {
            UriLauncher.launch(gbUrl, this)
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Being sticky, an event posted before onStart is still delivered at registration. Removing it
     * keeps the same event from finishing the next instance.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: DismissOffboardingEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        finish()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, OffboardingActivity::class.java)
            // NEW_TASK lets a non-activity context start it, and CLEAR_TASK removes the task's
            // other activities, so back can't return to earlier screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }
}
