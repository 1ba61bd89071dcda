/*
 * Shows a guide that is not yet on the device. It reads a HomeGuide and DownloadExtras from the
 * intent, wraps them in one GuideDownloadData and binds that to the header, location, description
 * and download button views. A view-more control is tied to the scroll view and the description.
 */
package com.sydato.android.home.guide_download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import com.sydato.android.R
import com.sydato.bindableadapter.Bindable
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.home.HomeGuide

/**
 * A guide's details before it is on the device: its header, venue and description, and the button that
 * downloads it (or opens it once downloaded).
 */
class DownloadGuideActivity : ObservableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_guide)

        // The guide extra is required: if it is absent, this line throws.
        val guide = intent.getParcelableExtra<HomeGuide>(GUIDE_KEY)!!
        // An intent without extras gets an instance with every field null.
        val extras = intent.getParcelableExtra(DOWNLOAD_EXTRAS_KEY) ?: DownloadExtras.Builder().build()
        val downloadData = GuideDownloadData(guide, extras)

        // Each findViewById is asserted non-null, so the layout must contain all four ids.
        listOf<Bindable<GuideDownloadData>>(
                findViewById<DownloadDetailsHeaderView>(R.id.downloadDetailsHeader)!!,
                findViewById<DownloadLocationView>(R.id.downloadLocation)!!,
                findViewById<DownloadDescriptionView>(R.id.downloadDescription)!!,
                findViewById<DownloadButton>(R.id.downloadButtonContainer)!!
        ).forEach { it.bindObject(downloadData) }

        val viewMore = findViewById<ViewMoreView>(R.id.viewMore)!!
        viewMore.setScrollView(findViewById<NestedScrollView>(R.id.scrollView)!!)
        viewMore.setTargetView(findViewById<View>(R.id.downloadDescription)!!)

        findViewById<View>(R.id.close)!!.setOnClickListener { finish() }
    }

    companion object {
        private const val GUIDE_KEY = "guide"
        private const val DOWNLOAD_EXTRAS_KEY = "download_extras"

        /**
         * Writes both values under the private keys that onCreate reads.
         */
        fun makeIntent(context: Context, guide: HomeGuide, extras: DownloadExtras): Intent {
            val intent = Intent(context, DownloadGuideActivity::class.java)
            intent.putExtra(GUIDE_KEY, guide)
            intent.putExtra(DOWNLOAD_EXTRAS_KEY, extras)
            return intent
        }
    }
}
