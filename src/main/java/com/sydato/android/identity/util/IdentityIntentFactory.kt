/*
 * Builds intents that open IdentityActivity for a guide URI, starting from the parent factory's
 * base intent.
 */
package com.sydato.android.identity.util

import android.content.Context
import android.content.Intent

import com.sydato.android.controller.urilauncher.GuideUri
import com.sydato.android.controller.urilauncher.NewIntentFactory
import com.sydato.android.identity.IdentityActivity

class IdentityIntentFactory : NewIntentFactory(IdentityActivity::class.java) {

    override fun createBaseIntent(uri: GuideUri, context: Context): Intent {
        return super.createBaseIntent(uri, context).apply {
            // The page extra makes the activity open on its scan-code page.
            putExtra(IdentityActivity.CURRENT_PAGE_KEY, IdentityActivity.PAGE_SCAN_CODE)
        }
    }
}
