/*
 * Stores experiment values in a private SharedPreferences file and reads boolean flags from it.
 * save adds the map's entries to the file without clearing any keys that are already stored there.
 */
package com.sydato.experiments

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsExperimentsPersister(context: Context) : ExperimentsPersister {

    private val sharedPrefsName = "Experiments-Cache"
    private val prefs: SharedPreferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE)

    override fun save(experiments: HashMap<String, Any>) {
        val editor = prefs.edit()
        for (item in experiments) {
            val key = item.key
            val value = item.value
            // Only Boolean, String, Int, Float and Long values are written. Any other type is
            // skipped by the continue below.
            if (value is Boolean) {
                editor.putBoolean(key, value)
            } else if (value is String) {
                editor.putString(key, value)
            } else if (value is Int) {
                editor.putInt(key, value)
            } else if (value is Float) {
                editor.putFloat(key, value)
            } else if (value is Long) {
                editor.putLong(key, value)
            } else {
                continue
            }
        }
        // apply writes the changes to disk in the background, and readers of the same prefs see
        // them at once.
        editor.apply()
    }

    override fun getBoolean(key: String): Boolean {
        // A key that is missing reads as false.
        return prefs.getBoolean(key, false)
    }

    override fun hasBoolean(key: String): Boolean {
        // contains is true for a key of any stored type, not only for booleans.
        return prefs.contains(key)
    }
}
