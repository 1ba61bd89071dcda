/*
 * Gates every Crashlytics call behind a nullable field that enableCrashReporting sets. Until it is
 * called with true, each log, exception and custom-key call is skipped by the safe call. A later
 * call with false clears the field, so reporting stops.
 */
package com.sydato.crashlogger

import android.content.Context

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashLogger {

    /**
     * Null means reporting is off, and all the logging methods then do nothing.
     */
    private var crashlytics: FirebaseCrashlytics? = null

    @JvmStatic
    fun enableCrashReporting(context : Context, enable : Boolean){
        crashlytics = if (enable){
            // The default FirebaseApp must be initialized before FirebaseCrashlytics.getInstance
            // can return an instance.
            com.google.firebase.FirebaseApp.initializeApp(context)
            FirebaseCrashlytics.getInstance()
        }else{
            null
        }
    }

    @JvmStatic
    fun log(message : String){
        crashlytics?.log(message)
    }

    @JvmStatic
    fun logException(exception : Throwable){
        crashlytics?.recordException(exception)
    }

    @JvmStatic
    fun setBool(key : String, value : Boolean){
        crashlytics?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setInt(key: String, value: Int) {
        crashlytics?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setLong(key: String, value: Long) {
        crashlytics?.setCustomKey(key, value)
    }

    @JvmStatic
    fun setString(key: String, value: String) {
        crashlytics?.setCustomKey(key, value)
    }
}
