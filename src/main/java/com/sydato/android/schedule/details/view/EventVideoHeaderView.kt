/*
 * Video header for an event: initialize registers the player's lifecycle observer with the hosting
 * activity when that activity exposes one, then loads the link's video URL or hides the header
 * when there is none.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.Link
import com.sydato.android.app.activity.video.VideoPlayerView
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.activity.ObservableActivity

class EventVideoHeaderView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    fun initialize(videoLink: Link) {
        val activity = context
        // Only an ObservableActivity host is registered. With any other context, or a null
        // observable, the player is not attached to the activity's lifecycle.
        if (activity is ObservableActivity) {
            val owner: ActivityDelegate.Observable? = activity.activityObservable
            owner?.register(findViewById<VideoPlayerView>(R.id.videoView).getLifeCycleObserver())
        }

        val videoUrl = videoLink.videoUrl
        if (videoUrl != null) {
            findViewById<VideoPlayerView>(R.id.videoView).loadUrl(videoUrl)
        } else {
            // Without a URL there is nothing to play, so the whole header is removed from layout.
            visibility = GONE
        }
    }
}
