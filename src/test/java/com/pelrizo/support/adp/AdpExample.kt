/*
 * Walks the host's full flow against a local AdBackend and prints each stage rather than
 * asserting: init, the two extra filter updates, filling a RewardCacheManager, one loop round, and
 * reading and removing from its cache.
 */
package com.pelrizo.support.adp

import android.app.Activity
import android.os.Looper
import com.pelrizo.support.ad.base.AdData
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.adp.f.FilterConfig
import com.pelrizo.support.adp.g.SameValueConfig
import com.pelrizo.support.adp.g.i.RewardCacheManager
import com.pelrizo.support.adp.h.AdFilterManager
import com.pelrizo.support.stub.AdBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The host's part, run by: mvn test -Dtest=AdpExample */
@RunWith(RobolectricTestRunner::class)
class AdpExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val backend = AdBackend(
            mapOf(app.packageName to FilterConfig(true), "other.app" to FilterConfig(false)),
            mapOf(app.packageName to "scope-a", "other.app" to "scope-b"),
            listOf(AdData("tt", "r1", "30"), AdData("tt", "r2", "20"), AdData("gdt", "r3", "50"), AdData("tt", "r4", "10")),
        )
        // Every filter update goes out, the cache's requests are switched on, and the cache holds
        // 2 tt ads with a 30 s loop.
        val params = mapOf(
            "shield_valid_time" to "300", "filter_ad_update_probabity" to "100", "enable_loop_apply_ad_ps" to "1",
            "reward_load_config" to """{"sameValueSupportAdn":"tt","baseCacheNum":2,"sameValueTaskTime":30}""",
        )
        val looper = shadowOf(Looper.getMainLooper())
        // Each round waits 10 ms for the server thread, then runs what reached the main looper,
        // where Retrofit posts its answers; 50 rounds make about half a second.
        fun settle() = repeat(50) { Thread.sleep(10); looper.idle() }
        AdpManager.init(app, AdpConfig(backend.baseUrl, params::get))
        settle()
        println("adapters: ${AdManager.adapterRegistry}")
        println("shield valid time: ${AdFilterManager.vaildTime}")
        println("full update: ${AdFilterManager.adFilterConfig}, ${AdFilterManager.scopeFilterConfig}")
        // These two print only in the settle after the cache starts, since their answers wait on
        // the main looper.
        AdFilterManager.extraUpdateSDKAdFilterConfig(true) { println("filter update: $it") }
        AdFilterManager.extraUpdateSDKScopFilterConfig { ok, text -> println("scope update: $ok, $text") }
        val cache = RewardCacheManager(Robolectric.buildActivity(Activity::class.java).get(), listOf("r1", "r2", "r3", "r4"))
        settle()
        println("filled and re-applied: ${backend.askedKeys}")
        // Advances the main looper clock by the 30 s loop time so delayed work runs, then settles
        // for the requests it sends.
        looper.idleFor(Duration.ofSeconds(30))
        settle()
        cache.onDestory()
        println("after the loop: ${backend.askedKeys}")
        println("cache: ${cache.rewardWrapper.map { it.wrapper.adData }}")
        // Expects a filled cache; an empty one makes rewardWrapper[0] throw.
        cache.removeCacheReward(cache.rewardWrapper[0])
        println("after removing one: ${cache.rewardWrapper.size}")
        // baseCacheNum comes from the param, 2; rewardCacheTimeOut has none there and falls back
        // to 1800.
        println("settings: ${SameValueConfig.baseCacheNum}, ${SameValueConfig.rewardCacheTimeOut}")
        backend.stop()
    }
}
