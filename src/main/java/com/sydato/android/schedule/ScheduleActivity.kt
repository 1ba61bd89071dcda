/*
 * Hosts a single ScheduleContainerFragment and keeps a reference to it so that refresh can be
 * forwarded to it. The static start overloads build the launch intent. One passes a track's id as
 * the "tracks" string and its name as "title". The other stores an attending flag through
 * ScheduleUtil.
 */
package com.sydato.android.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sydato.android.schedule.fragment.ScheduleContainerFragment
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.SingleFragmentModuleActivity
import com.sydato.persistence.guide.GuideTrack
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.util.Util1

class ScheduleActivity : SingleFragmentModuleActivity() {
    /**
     * Set only in makeFragment, so it stays null until the base class asks for the fragment, and
     * refresh does nothing before then.
     */
    private var fragment: ScheduleContainerFragment? = null

    override fun makeFragment(): Fragment {
        fragment = ScheduleContainerFragment()
        Util1.transferExtras(this, fragment)
        return fragment!!
    }

    fun refresh() {
        if (fragment != null) {
            fragment!!.refresh()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, track: GuideTrack) {
            val intent = Intent(context, ScheduleActivity::class.java)
            intent.putExtra("tracks", track.id.toString())
            intent.putExtra("title", track.name)
            // This overload takes the guide id from the track, narrowed with toInt, while the
            // other overload uses GlobalsUtil.GUIDE_ID.
            GuideParams(track.guideId.toInt()).setAsExtras(intent)
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, isAttending: Boolean) {
            val intent = Intent(context, ScheduleActivity::class.java)
            val extras = Bundle()
            ScheduleUtil.setIsAttending(extras, isAttending)
            intent.putExtras(extras)
            GuideParams(GlobalsUtil.GUIDE_ID).setAsExtras(intent)
            context.startActivity(intent)
        }
    }
}
