/*
 * Parcelable login credentials that render as a query string and may have no email.
 */
package com.sydato.android.model;

import android.os.Parcelable;

import androidx.annotation.Nullable;

public interface Credentials extends Parcelable {
    String toQuery();

    @Nullable String getEmail();
}
