package com.sydato.crashlogger

import android.content.Context

import com.google.firebase.crashlytics.c_2

object CrashLogger {

    private var crashlytics: c_2? = null

    @JvmStatic
    fun enableCrashReporting(context : Context, enable : Boolean){
        crashlytics = if (enable){
            com.google.firebase.c_2.a(context)
            c_2.a()
        }else{
            null
        }
    }

    @JvmStatic
    fun log(message : String){
        crashlytics?.a(message)
    }

    @JvmStatic
    fun logException(exception : Throwable){
        crashlytics?.a(exception)
    }

    @JvmStatic
    fun setBool(key : String, value : Boolean){
        crashlytics?.a(key, value)
    }

    @JvmStatic
    fun setInt(key: String, value: Int) {
        crashlytics?.a(key, value)
    }

    @JvmStatic
    fun setLong(key: String, value: Long) {
        crashlytics?.a(key, value)
    }

    @JvmStatic
    fun setString(key: String, value: String) {
        crashlytics?.a(key, value)
    }
}
