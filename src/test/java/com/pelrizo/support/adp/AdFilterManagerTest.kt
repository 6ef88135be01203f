/*
 * Checks AdFilterManager against a local AdBackend: adapter registration at init, the valid-time
 * param fallback, when a filter update replaces the held config, and how an unknown package and
 * scope updates report. Each test calls start first, which inits AdpManager and, for a known
 * package, waits for both init updates. The update and scope helpers idle the main looper until
 * their callback has run.
 */
package com.pelrizo.support.adp

import android.app.Activity
import com.pelrizo.support.ad.base.AdData
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.baidu.b.BaiduAdapter
import com.pelrizo.support.ad.gdt.b.GdtAdapter
import com.pelrizo.support.ad.ks.a.KsAdapter
import com.pelrizo.support.ad.pangolin.a.PangolinAdapter
import com.pelrizo.support.adp.f.FilterConfig
import com.pelrizo.support.adp.g.h.d.RewardAdLoader
import com.pelrizo.support.adp.g.k.RewardItem
import com.pelrizo.support.adp.h.AdFilterManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class AdFilterManagerTest : HostTest() {
    @Test
    fun adaptersAreRegisteredAndLoadRewardAds() {
        start()
        // Init is expected to register each platform id with its one adapter class.
        assertEquals(mapOf("tt" to listOf(PangolinAdapter::class.java), "gdt" to listOf(GdtAdapter::class.java),
            "ks" to listOf(KsAdapter::class.java), "bd" to listOf(BaiduAdapter::class.java)), AdManager.adapterRegistry)
        var loaded: List<RewardItem>? = null
        val ads = listOf(AdData("ks", "k1", "5"), AdData("xx", "k2", "5"), AdData("bd", "", "5"))
        // AdSdk calls onLoad before returning, so loaded is set without await: ks loads, xx has no
        // adapter, and the bd ad's blank key loads no video.
        RewardAdLoader(false).loadRewardAd(Robolectric.buildActivity(Activity::class.java).get(), ads) { loaded = it }
        assertEquals(listOf(ads[0]), loaded!!.map { it.wrapper.adData })
    }

    @Test
    fun validTimeFallsBackTo600() {
        start()
        // vaildTime reads the param on each access; "ten" and a missing value both give 600.
        params["shield_valid_time"] = "120"
        assertEquals(120L, AdFilterManager.vaildTime)
        params["shield_valid_time"] = "ten"
        assertEquals(600L, AdFilterManager.vaildTime)
        params.remove("shield_valid_time")
        assertEquals(600L, AdFilterManager.vaildTime)
    }

    private fun update(force: Boolean): Boolean {
        var ok: Boolean? = null
        AdFilterManager.extraUpdateSDKAdFilterConfig(force) { ok = it }
        return await { ok }
    }

    @Test
    fun filterUpdateFollowsProbabilityAndForce() {
        start()
        AdFilterManager.adFilterConfig = null
        // With the param at 100 the request is sent; without it the update is skipped, as
        // unknownPackageFails shows.
        params["filter_ad_update_probabity"] = "100"
        assertEquals(true, update(false))
        assertEquals(FilterConfig(true), AdFilterManager.adFilterConfig)
        // A held config survives an unforced update that still reports true; a forced one replaces
        // it.
        AdFilterManager.adFilterConfig = FilterConfig(false)
        assertEquals(true, update(false))
        assertEquals(FilterConfig(false), AdFilterManager.adFilterConfig)
        assertEquals(true, update(true))
        assertEquals(FilterConfig(true), AdFilterManager.adFilterConfig)
    }

    private fun scope(): Pair<Boolean, String> {
        var scope: Pair<Boolean, String>? = null
        AdFilterManager.extraUpdateSDKScopFilterConfig { ok, text -> scope = ok to text }
        return await { scope }
    }

    @Test
    fun unknownPackageFails() {
        // The backend knows only the package "other", so this app's requests get 404.
        start(known = false)
        // Skipped without a probability, so no error comes back
        assertEquals(true, update(true))
        params["filter_ad_update_probabity"] = "100"
        assertEquals(false, update(true))
        assertEquals(false, scope().first)
        // start cleared the config, and no failed answer sets it.
        assertEquals(null, AdFilterManager.adFilterConfig)
    }

    @Test
    fun scopeUpdateReportsText() {
        start()
        // The scope text comes back as the callback's second value.
        assertEquals(true to "scope", scope())
    }

    @Test
    fun initUpdatesBoth() {
        start()
        assertEquals(FilterConfig(true), AdFilterManager.adFilterConfig)
        assertEquals("scope", AdFilterManager.scopeFilterConfig)
    }
}
