/*
 * Checks RewardCacheManager against a local AdBackend with six tags, k3 under gdt and the rest
 * under tt: which ads fill the cache and in what order, the same-value re-apply, the loop and
 * destroy, and refusal of stale entries. Time is driven by advancing the main looper clock.
 */
package com.pelrizo.support.adp

import android.app.Activity
import android.os.Looper
import com.pelrizo.support.ad.base.AdData
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdWrapper
import com.pelrizo.support.ad.base.SdkInfo
import com.pelrizo.support.adp.g.SameValueConfig
import com.pelrizo.support.adp.g.i.RewardCacheManager
import com.pelrizo.support.adp.g.k.RewardItem
import com.pelrizo.support.stub.RewardVideo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class RewardCacheManagerTest : HostTest() {
    private val keys = listOf("k1", "k2", "k3", "k4", "k5", "k6")
    private val prices = listOf("10", "30", "90", "20", "40", "50")

    /**
     * Makes a first manager while enable_loop_apply_ad_ps is unset and returns a second made after
     * setting it; fillCachesSupportedSourceHighestFirst expects only the second one's requests at
     * the backend.
     */
    private fun fill(config: String, rk: List<String>? = listOf("none")): RewardCacheManager {
        start(keys.mapIndexed { i, k -> AdData(if (k == "k3") "gdt" else "tt", k, prices[i]) })
        AdManager.sdkInfo = SdkInfo(rk)
        // Only tt ads, 2 keys per batch, 4 items to hold; config is appended as more JSON fields,
        // so it must start with a comma or be empty.
        params["reward_load_config"] = """{"sameValueSupportAdn":"tt","adKeyConcurrent":2,"baseCacheNum":4$config}"""
        RewardCacheManager(activity(), keys)
        params["enable_loop_apply_ad_ps"] = "1"
        return RewardCacheManager(activity(), keys)
    }

    private fun activity() = Robolectric.buildActivity(Activity::class.java).get()

    /**
     * Waits until the cached prices equal expected in order; a list that never matches times out.
     */
    private fun RewardCacheManager.awaitPrices(vararg expected: String) =
        await { rewardWrapper.map { it.wrapper.adData.price }.takeIf { it == expected.toList() } }

    private fun asksAfterAMinute(): Int {
        // Advances 60 s, the default sameValueTaskTime, then sleeps so any request reaches the
        // server; askedKeys is filled on the server thread, so no idle is needed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        Thread.sleep(300)
        return backend.askedKeys.count { it == keys }
    }

    @Test
    fun fillCachesSupportedSourceHighestFirst() {
        // The cache holds tt prices 40, 30, 20, 10, highest first; the backend sees the six keys,
        // then the rk list.
        fill("").awaitPrices("40", "30", "20", "10")
        assertEquals(listOf(keys, listOf("none")), await { backend.askedKeys.takeIf { it.size > 1 } })
    }

    @Test
    fun sameValueAsksKeptKeysAgain() {
        // With rk null and a price standard of 25, the kept 40 (k5) and 30 (k2) are asked again
        // twice each, the max apply count, and each answer adds a copy: three 40s and three 30s.
        fill(""","sameCodeMaxApplyCount":2,"sameCodePriceStandard":25""", null)
            .awaitPrices("40", "40", "40", "30", "30", "30", "20", "10")
        assertEquals(listOf("k5", "k5", "k2", "k2"), backend.askedKeys[1])
    }

    @Test
    fun loopRechecksUntilDestroyed() {
        val manager = fill("")
        manager.awaitPrices("40", "30", "20", "10")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // At the cut-off price 40 only a source and price not yet cached is loaded.
        manager.awaitPrices("50", "40", "30", "20", "10")
        manager.onDestory()
        // Two asks of the full key list, the fill and one loop round; none after destroy.
        assertEquals(2, asksAfterAMinute())
    }

    @Test
    fun destroyDuringLoadStartsNoLoop() {
        val manager = fill("")
        manager.onDestory()
        manager.awaitPrices("40", "30", "20", "10")
        // Destroyed while loading, so only the fill asks.
        assertEquals(1, asksAfterAMinute())
    }

    @Test
    fun readAndRemoveCache() {
        val manager = fill("")
        manager.awaitPrices("40", "30", "20", "10")
        val ad = AdData("tt", "k9", "60")
        val valid = RewardVideo(Long.MAX_VALUE)
        // The expected cache shows all three refused: one is 1801 s old, past the 1800 s default
        // timeout; one has a video valid only until time 0; one is disabled.
        manager.putWrapper(listOf(
            RewardItem(AdWrapper(ad, valid), System.currentTimeMillis() - 1_801_000),
            RewardItem(AdWrapper(ad, RewardVideo(0))),
            RewardItem(AdWrapper(ad, valid), enable = false),
        ))
        manager.awaitPrices("40", "30", "20", "10")
        // Removing index 1, price 30, leaves 40, 20, 10.
        manager.removeCacheReward(manager.rewardWrapper[1])
        manager.awaitPrices("40", "20", "10")
    }

    @Test
    fun settingsFallBackToDefaults() {
        start()
        // Only the two given fields change; rewardCacheTimeOut keeps its default.
        params["reward_load_config"] = """{"baseCacheNum":3,"sameCodePriceStandard":2.5}"""
        assertEquals(3, SameValueConfig.baseCacheNum)
        assertEquals(2.5, SameValueConfig.sameCodePriceStandard, 0.0)
        assertEquals(1800L, SameValueConfig.rewardCacheTimeOut)
        // Text that is not JSON makes every setting fall back.
        params["reward_load_config"] = "not json"
        assertEquals(1, SameValueConfig.baseCacheNum)
    }
}
