/*
 * Builds a fresh Retrofit API on each get, parsing JSON with Gson and posting callbacks to the
 * main looper.
 */
package com.pelrizo.support.data

import android.os.Handler
import android.os.Looper
import com.pelrizo.support.adp.AdpManager
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The config!! read throws before AdpManager.init; Retrofit also rejects a baseUrl that does not
 * end in a slash.
 */
object DataProvider {
    /**
     * An API on AdpConfig.baseUrl; its answers are handed to the main thread.
     */
    fun <T> get(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(AdpManager.config!!.baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()
        .create(service)
}
