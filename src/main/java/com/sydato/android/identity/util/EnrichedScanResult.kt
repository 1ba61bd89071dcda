/*
 * Holds one scanned person's details as Gson reads them from snake_case JSON keys, including their
 * connection state as a ConnectionCardPresenter.State.
 */
package com.sydato.android.identity.util

import com.google.gson.annotations.SerializedName

/**
 * Avatar, invitation id and import id may be null; every other field has a non-null type.
 */
data class EnrichedScanResult(
        @SerializedName("legacy_user_id") val legacyUserId: String,
        @SerializedName("attendee_id") val attendeeId: Int,
        @SerializedName("account_id") val accountId: Int,
        @SerializedName("first_name") val firstName: String,
        @SerializedName("last_name") val lastName: String,
        @SerializedName("avatar") val avatarUrl: String?,
        @SerializedName("connection_state") val connectionState: ConnectionCardPresenter.State,
        @SerializedName("invitation_id") val invitationId: Int?,
        @SerializedName("import_id") val importId: String?
)
