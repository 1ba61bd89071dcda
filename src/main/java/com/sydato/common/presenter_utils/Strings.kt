/*
 * Looks up localized text by resource id, with optional format arguments.
 */
package com.sydato.common.presenter_utils

import androidx.annotation.StringRes

interface Strings {
    fun getString(@StringRes res: Int): String

    fun getString(@StringRes res: Int, vararg formatArgs: String): String
}
