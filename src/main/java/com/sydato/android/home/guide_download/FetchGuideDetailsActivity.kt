/*
 * Loads a guide's details and routes to the next screen. onCreate reads the download extras,
 * builds a GuideDetailsInteractor over a GuideApi from RetrofitProvider, and either redeems a
 * passphrase or fetches the guide by id. The interactor reports back through the Listener methods.
 * A fetched guide opens DownloadGuideActivity and an invite flow opens GuideInviteActivity, both
 * carrying the current download extras, and then this activity finishes. Each error shows a dialog
 * and finishes when the dialog closes.
 */
package com.sydato.android.home.guide_download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R
import com.sydato.android.attendance.activity.GuideInviteActivity
import com.sydato.android.home.GuideApi
import com.sydato.android.home.passphrase.PassphraseDialogBuilder
import com.sydato.android.home.util.GuideDetailsInteractor
import com.sydato.android.home.view.AppUpdateRequiredDialogBuilder
import com.sydato.android.home.view.PreviewRateLimitDialogBuilder
import com.sydato.android.identity.util.LoginRequiredDialogBuilder
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.home.HomeGuide
import com.sydato.rest.rest.RetrofitProvider
import java.util.Locale

/**
 * Fetches a guide's details from a link, a scan or a passphrase, then opens the screen for it: its download
 * screen, the invite screen of an invite-only guide, or the dialog of what went wrong.
 */
class FetchGuideDetailsActivity : ObservableActivity(), GuideDetailsInteractor.Listener {

    private lateinit var interactor: GuideDetailsInteractor
    private lateinit var downloadExtras: DownloadExtras
    /**
     * Language tag of the default locale, such as en-US. It is taken once, when the activity is
     * constructed, and sent with every request.
     */
    private val locale = Locale.getDefault().toLanguageTag()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fetch_guide_details)

        // An intent without extras gets an all-null instance.
        downloadExtras = intent.getParcelableExtra(downloadExtrasKey) ?: DownloadExtras.Builder().build()
        interactor = GuideDetailsInteractor(this, RetrofitProvider.newBuilderApi(GuideApi::class.java), this)

        // A passphrase extra wins over a guide id; with neither, getGuideDetails is called with id
        // 0.
        val passphrase = intent.getStringExtra(PASSPHRASE_KEY)
        if (passphrase != null) {
            interactor.redeemGuide(passphrase, locale)
        } else {
            interactor.getGuideDetails(intent.getIntExtra(GUIDE_ID_KEY, 0), locale)
        }
    }

    /**
     * Finishing on dismiss ends the activity however the dialog closes, not only through the OK
     * button.
     */
    private fun showError(@StringRes message: Int) {
        AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.OK, null)
                .setOnDismissListener { finish() }
                .show()
    }

    override fun onGuideDetailsFetched(homeGuide: HomeGuide) {
        startActivity(DownloadGuideActivity.makeIntent(this, homeGuide, downloadExtras))
        // Finishing removes this loading screen from the back stack, so back from the next screen
        // skips it.
        finish()
    }

    override fun onStartInviteFlow(homeGuide: HomeGuide) {
        startActivity(GuideInviteActivity.createIntent(this, homeGuide, downloadExtras))
        finish()
    }

    override fun onStartPassphraseFlow() {
        // The guide isn't public: it may open with a passphrase
        PassphraseDialogBuilder(this, { passphrase ->
            downloadExtras = downloadExtras.buildUpon().gatingMethod(GATING_PASSPHRASE).build()
            interactor.redeemGuide(passphrase, locale)
        }, { finish() }).show()
    }

    /**
     * Each error callback below ends the activity, either through showError's dismiss listener or
     * through a finish callback handed to a dialog builder.
     */
    override fun onGuideAccessRejected() = showError(R.string.NOT_AUTHORIZED)

    override fun onInvalidRedeemCode() = showError(R.string.INVALID_PASSPHRASE)

    override fun onAppUpgradeRequired() = AppUpdateRequiredDialogBuilder(this) { finish() }.show()

    override fun onLoginRequired() = LoginRequiredDialogBuilder(this) { finish() }.show()

    override fun onNetworkError() = showError(R.string.NO_DATA_CONNECTION)

    override fun onRateLimitedError() = PreviewRateLimitDialogBuilder(this) { finish() }.show()

    override fun onUnknownError() = showError(R.string.UNKNOWN_ERROR)

    companion object {
        private const val GUIDE_ID_KEY = "guide_id"
        private const val PASSPHRASE_KEY = "passphrase"
        private const val DOWNLOAD_METHOD_LINK = "link"
        private const val GATING_PUBLIC = "public"
        private const val GATING_PASSPHRASE = "passphrase"

        // Unlike the other keys, this one is public and not const.
        val downloadExtrasKey = "download_extras"

        /** Redeems a passphrase (or invite code) and opens its guide. */
        fun makeIntent(context: Context, passphrase: String): Intent {
            // The string passphrase serves as both the download method and the gating method here.
            val extras = DownloadExtras.Builder()
                    .downloadMethod(GATING_PASSPHRASE)
                    .gatingMethod(GATING_PASSPHRASE)
                    .build()
            return Intent(context, FetchGuideDetailsActivity::class.java)
                    .putExtra(PASSPHRASE_KEY, passphrase)
                    .putExtra(downloadExtrasKey, extras)
        }

        // The given extras are passed on unchanged.
        fun makeIntent(context: Context, guideId: Int, extras: DownloadExtras): Intent {
            return Intent(context, FetchGuideDetailsActivity::class.java)
                    .putExtra(GUIDE_ID_KEY, guideId)
                    .putExtra(downloadExtrasKey, extras)
        }

        fun makeIntent(context: Context, guideId: Int, spaceUid: String?): Intent {
            // No launch uri is set.
            return makeIntent(context, guideId, spaceUid, null)
        }

        /** Opens a guide from a link to it; the link is launched once the guide is on the device. */
        fun makeIntent(context: Context, guideId: Int, spaceUid: String?, uri: String?): Intent {
            // Marks the download as coming from a link with public gating. spaceUid and uri may be
            // null, which leaves those fields null.
            val extras = DownloadExtras.Builder()
                    .downloadMethod(DOWNLOAD_METHOD_LINK)
                    .gatingMethod(GATING_PUBLIC)
                    .preferredSpace(spaceUid)
                    .launchUri(uri)
                    .build()
            return makeIntent(context, guideId, extras)
        }
    }
}
