/*
 * Retrofit endpoints of the ad backend, resolved against AdpConfig.baseUrl: the filter config and
 * scope text for a package, and the price tags of ad keys, where each key becomes its own adKey
 * parameter.
 */
package com.pelrizo.support.adp.d

import com.pelrizo.support.ad.base.AdData
import com.pelrizo.support.adp.f.FilterConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AdApi {
    /**
     * Retrofit leaves out a query whose value is null, so a missing sbmobile, gps or mac sends no
     * parameter.
     */
    @GET("dassp/diadal")
    fun getDasspDiadal(
        @Query("packageName") packageName: String,
        @Query("sbmobile") sbmobile: String?,
        @Query("gps") gps: String?,
        @Query("mac") mac: String?,
    ): Call<FilterConfig>

    @GET("dassp/addks")
    fun getDasspAddks(
        @Query("packageName") packageName: String,
        @Query("sbmobile") sbmobile: String?,
    ): Call<String>

    /**
     * The price tags of the ad keys.
     */
    @GET("dassp/obad")
    fun getObAdData(
        @Query("adKey") adKeys: List<String>,
        @Query("sbmobile") sbmobile: String?,
        @Query("gps") gps: String?,
    ): Call<List<AdData>>
}
