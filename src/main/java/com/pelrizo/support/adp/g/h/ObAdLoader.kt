/*
 * Asks the backend for the price tags of a fixed key list and hands them on grouped by
 * AdData.source, on the main thread through DataProvider.
 */
package com.pelrizo.support.adp.g.h

import com.pelrizo.support.ad.base.AdData
import com.pelrizo.support.adp.d.AdApi
import com.pelrizo.support.data.DataProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ObAdLoader(
    private val adKeys: List<String>,
    private val sbmobile: String?,
    private val gps: String?,
) {
    /**
     * Hands on the keys' price tags grouped by source; an empty map when the request fails.
     */
    fun startObAdData(callback: (Map<String, List<AdData>>) -> Unit) {
        DataProvider.get(AdApi::class.java).getObAdData(adKeys, sbmobile, gps)
            .enqueue(object : Callback<List<AdData>> {
                override fun onResponse(call: Call<List<AdData>>, response: Response<List<AdData>>) {
                    // A non-2xx answer has no body, so it also gives an empty map; e.g. tags tt
                    // r1, gdt r3, tt r2 give tt=[r1, r2] and gdt=[r3].
                    callback.invoke(response.body().orEmpty().groupBy { it.source })
                }

                override fun onFailure(call: Call<List<AdData>>, t: Throwable) {
                    callback.invoke(emptyMap())
                }
            })
    }
}
