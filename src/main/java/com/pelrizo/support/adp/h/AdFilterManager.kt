/*
 * Registers one adapter class for each of four ad platforms and fetches filter and scope settings
 * from AdApi, passing the results to callback objects. extraUpdateSDKAdFilterConfig fetches the
 * filter config only with an online-configured probability and otherwise reports success at once,
 * while extraUpdateSDKScopFilterConfig always fetches the scope settings. updateFilterConfig
 * fetches both unconditionally.
 */
package com.pelrizo.support.adp.h

import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.h.AdPlatform
import com.pelrizo.support.ad.baidu.b.BaiduAdapter
import com.pelrizo.support.ad.gdt.b.GdtAdapter
import com.pelrizo.support.ad.ks.a.KsAdapter
import com.pelrizo.support.ad.pangolin.a.PangolinAdapter
import com.pelrizo.support.adp.AdpManager
import com.pelrizo.support.adp.d.AdApi
import com.pelrizo.support.adp.f.FilterConfig
import com.pelrizo.support.data.DataProvider
import kotlin.random.Random

object AdFilterManager {

    /**
     * Runs on first access to the object, so the adapters are registered before any member is
     * used.
     */
    init {
        AdManager.adapterRegistry.register(
            AdPlatform.PANGlE.platformId,
            listOf(PangolinAdapter::class.java)
        )
        AdManager.adapterRegistry.register(
            AdPlatform.GDT.platformId,
            listOf(GdtAdapter::class.java)
        )
        AdManager.adapterRegistry.register(
            AdPlatform.KS.platformId,
            listOf(KsAdapter::class.java)
        )
        AdManager.adapterRegistry.register(
            AdPlatform.BD.platformId,
            listOf(BaiduAdapter::class.java)
        )
    }

    var adFilterConfig: FilterConfig? = null

    var scopeFilterConfig: String? = null

    /**
     * Read again on every access; the value stays 600 when "shield_valid_time" is missing, blank
     * or not a number, and "300" gives 300.
     */
    val vaildTime: Long
        get() {
            var validTime = 600L
            try {
                val duration = OnlineConfig.getOnlineParams("shield_valid_time")
                if (!duration.isNullOrBlank()) {
                    validTime = duration.toLong()
                }
            } catch (e: Throwable) {
                // A malformed value keeps the default
            }
            return validTime
        }

    fun extraUpdateSDKAdFilterConfig(force: Boolean = false,applySuccess: (Boolean) -> Unit) {
        // The value is clamped to 0..100, and 30 fetches when Random.nextInt(100) falls in 0..29;
        // 0 never fetches, 100 always does, and a missing or non-numeric value skips the fetch.
        val probability =
            OnlineConfig.getOnlineParams("filter_ad_update_probabity")?.toIntOrNull()?.coerceIn(0, 100)
        if (probability != null && Random.nextInt(100) < probability) {
            val api = DataProvider.get(AdApi::class.java)
            api.getDasspDiadal(
                packageName = AdpManager.app.packageName,
                sbmobile = AdpManager.config?.smdid?.invoke(),
                gps = AdpManager.config?.gpsLC?.invoke(),
                mac = AdpManager.config?.netLC?.invoke()
            ).enqueue(FilterConfigCallback(applySuccess, force))
        } else {
            // Skipping the fetch is reported as success.
            applySuccess.invoke(true)
        }

    }

    /**
     * Unlike the filter update, this request has no probability gate and is always sent.
     */
    fun extraUpdateSDKScopFilterConfig(applySuccess: (Boolean,String) -> Unit) {
        val api = DataProvider.get(AdApi::class.java)

        api.getDasspAddks(
            packageName = AdpManager.app.packageName,
            sbmobile = AdpManager.config?.smdid?.invoke(),
        ).enqueue(ScopeCallback(applySuccess))
    }

    /**
     * Both requests are sent on every call, each with its own callback.
     */
    fun updateFilterConfig() {
        val api = DataProvider.get(AdApi::class.java)
        api.getDasspDiadal(
            packageName = AdpManager.app.packageName,
            sbmobile = AdpManager.config?.smdid?.invoke(),
            gps = AdpManager.config?.gpsLC?.invoke(),
            mac = AdpManager.config?.netLC?.invoke()
        ).enqueue(UpdateCallback())

        DataProvider.get(AdApi::class.java).getDasspAddks(
            packageName = AdpManager.app.packageName,
            sbmobile = AdpManager.config?.smdid?.invoke(),
        ).enqueue(AddksCallback())
    }
}
