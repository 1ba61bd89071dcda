/*
 * Resolves string resource ids through an Android Resources instance that it is given.
 */
package com.sydato.common.presenter_utils

import android.content.res.Resources
import androidx.annotation.StringRes

class ResourceStrings(private val resources: Resources) : Strings {
    override fun getString(@StringRes res: Int): String = resources.getString(res)
    /**
     * The spread operator passes the varargs on as format arguments, which Resources substitutes
     * into the resource's format string.
     */
    override fun getString(@StringRes res: Int, vararg formatArgs: String): String = resources.getString(res, *formatArgs)
}
