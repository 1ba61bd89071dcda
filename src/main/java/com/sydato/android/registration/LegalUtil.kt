package com.sydato.android.registration

import android.content.Context
import com.sydato.android.R
import com.sydato.rest.Settings

/** The terms of service the app's accounts agree to, at the API host. */
fun getTermsOfServiceUrl(context: Context): String =
    Settings.getAPIHost(context) + context.getString(R.string.path_terms_of_service)

/** The privacy policy of the app's accounts, at the API host. */
fun getPrivacyPolicyUrl(context: Context): String =
    Settings.getAPIHost(context) + context.getString(R.string.path_privacy_policy)
