/*
 * Keeps a cache of loaded reward ads for one activity and refills it in rounds. On construction,
 * and on each round scheduled by startLoopTask, it runs only when the online switch
 * "enable_loop_apply_ad_ps" is "1" and a list of supported sources is configured. Each round
 * fetches candidate ads for adkeys and keeps, per supported source, those priced above the cached
 * price or equal to it while the identical-price limit allows. It then loads them in batches
 * through multiKeyApply. Loaded items are merged by putWrapper, which first prunes expired,
 * invalid or disabled entries and then sorts the list.
 */
package com.pelrizo.support.adp.g.i

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.pelrizo.support.ad.base.AdData
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.p.PriceHelper.Companion.parsePrice
import com.pelrizo.support.ad.base.p.PriceHelper.Companion.priceValue
import com.pelrizo.support.adp.g.SameValueConfig
import com.pelrizo.support.adp.g.h.ObAdLoader
import com.pelrizo.support.adp.g.h.d.RewardAdLoader
import com.pelrizo.support.adp.g.k.RewardItem
import com.pelrizo.support.adp.h.OnlineConfig

class RewardCacheManager constructor(
    val activity: Activity,
    val adkeys: List<String>,
) {
    /**
     * Sorted with RewardComparator after every merge, so list order decides which item
     * getMaxCachePrice sees first for a source.
     */
    private val rewardList = mutableListOf<RewardItem>()

    private val loopTask = Handler(Looper.getMainLooper())
    /**
     * Once set by onDestory, startLoopTask no longer schedules rounds.
     */
    private var destroyed = false

    init {
        // A round can start immediately at construction, so adkeys must be ready before the
        // constructor runs.
        checkCache()
    }

    private fun checkCache() {
        val enableSameValue = OnlineConfig.getOnlineParams("enable_loop_apply_ad_ps") == "1"
        if (enableSameValue && SameValueConfig.sameValueSupportAdn.isNotBlank()) {
            val obAdLoader = ObAdLoader(adkeys, null, null)
            obAdLoader.startObAdData {
                val filterMap = mutableMapOf<String, MutableList<AdData>>()
                val supportAdn = SameValueConfig.sameValueSupportAdn.split(",")
                // Each configured source gets an empty list, for example "a,b" gives keys "a" and
                // "b"; loader entries whose key has no list are skipped below.
                supportAdn.ifEmpty { null }?.forEach { filterMap[it] = mutableListOf() }
                // Only sources listed as supported are considered
                it.forEach { entry ->
                    entry.value.takeIf { filterMap[entry.key] != null }?.forEach { ad ->
                        val data = filterMap[entry.key]
                        // With a cached price of 100 for the source, an ad at 120 is added, one at
                        // 100 goes to the identical check, and one at 80 is dropped; with nothing
                        // cached the reference is 0.
                        if (ad.price.parsePrice()
                            > getMaxCachePrice(ad.source)
                            && data != null
                        ) {
                            data.add(ad)
                        }
                        if (ad.price.parsePrice() == getMaxCachePrice(ad.source)) {
                            if (enableLoadIdenticalAd(ad) && data != null) {
                                data.add(ad)
                            }
                        }
                    }
                }
                // Each source starts its own load chain, and a source with an empty list completes
                // at once with no items.
                filterMap.forEach { entry ->
                    multiKeyApply(activity, entry.value, onComplete = RewardLoadCallback(this))
                }
            }
        }
    }

    /**
     * Counts cached items with the same source and the same parsed price, for example a limit of 2
     * allows one more ad when one match exists but refuses it at two.
     */
    private fun enableLoadIdenticalAd(ad: AdData): Boolean {
        var compareCount = 0
        rewardList.forEach {
            if (ad.source == it.wrapper.adData.source) {
                if (ad.price.parsePrice() == it.wrapper.adData.price.parsePrice()) {
                    compareCount++
                }
            }
        }
        return compareCount < SameValueConfig.sameValueEnableIdenticalCount
    }

    private fun filterCache() {
        val currentTime = System.currentTimeMillis()
        val filters = mutableListOf<RewardItem>()
        rewardList.forEach {
            // Age is in whole seconds through integer division, so 1999 ms counts as 1 second.
            val dTime = (currentTime - it.cacheTime) / 1000
            val cacheTimeout = dTime > SameValueConfig.rewardCacheTimeOut
            // Items are collected first and removed afterwards, so the list is never changed while
            // it is being iterated.
            if (!it.wrapper.isValid() || cacheTimeout || !it.enable) {
                filters.add(it)
            }
        }
        rewardList.removeAll(filters)
    }

    /**
     * Returns the price of the first item from this source in list order, or 0 when none is
     * cached.
     */
    private fun getMaxCachePrice(source: String): Int {
        rewardList.forEach {
            if (source == it.wrapper.adData.source) {
                return it.wrapper.adData.price.parsePrice()
            }
        }
        return 0
    }

    internal fun multiKeyApply(
        activity: Activity,
        adData: List<AdData>,
        index: Int = SameValueConfig.baseCacheNum,
        repeatCache: MutableList<RewardItem> = mutableListOf(),
        onComplete: (List<RewardItem>) -> Unit
    ) {
        // An empty list ends the chain and hands the accumulated repeatCache to onComplete.
        if (adData.isEmpty()) {
            onComplete.invoke(repeatCache)
            return
        }

        // At most adKeyConcurrent ads are requested per pass, for example 2 of 5; MultiKeyCallback
        // still receives the full list with repeatCache and index.
        val adDataForHttpApply =
            if (adData.size > SameValueConfig.adKeyConcurrent)
                adData.subList(0, SameValueConfig.adKeyConcurrent)
            else adData

        val rewardAdLoader = RewardAdLoader(false)
        rewardAdLoader.loadRewardAd(
            activity,
            adDataForHttpApply,
            MultiKeyCallback(adData, repeatCache, index, onComplete, this, activity)
        )
    }

    /**
     * Pruning runs before merging so expired items are not kept, and contains relies on RewardItem
     * equality to skip duplicates.
     */
    internal fun putWrapper(repeatCache: List<RewardItem>) {
        filterCache()
        repeatCache.forEach {
            if (!rewardList.contains(it)) {
                rewardList.add(it)
            }
        }
        if (rewardList.size > 1) {
            rewardList.sortWith(RewardComparator())
        }
    }

    /**
     * Clears every pending post on loopTask, including a queued checkCache.
     */
    fun onDestory() {
        destroyed = true
        loopTask.removeCallbacksAndMessages(null)
    }

    /**
     * The switch is checked again when scheduling, and any pending round is cleared so only one is
     * queued; a task time of 30 gives a 30000 ms delay.
     */
    internal fun startLoopTask() {
        val enableSameValue = OnlineConfig.getOnlineParams("enable_loop_apply_ad_ps") == "1"
        if (!destroyed && enableSameValue && SameValueConfig.sameValueSupportAdn.isNotBlank()) {
            loopTask.removeCallbacksAndMessages(null)
            loopTask.postDelayed({
                checkCache()
            }, SameValueConfig.sameValueTaskTime * 1000L)
        }
    }

    /**
     * After sorting, the first ad is kept unconditionally and the rest only if their price value
     * reaches sameCodePriceStandard; a null price is read as an empty string.
     */
    internal fun startSameValue(wrappers: MutableList<RewardItem>) {
        if (wrappers.isEmpty()) {
            return
        }
        val sameValueAd = mutableListOf<AdData>()
        if (wrappers.size > 1) {
            wrappers.sortWith(SameValueComparator())
        }
        // The first ad is always kept, the rest only above the price standard
        wrappers.forEachIndexed { index, wrapper ->
            if (index == 0) {
                sameValueAd.add(wrapper.wrapper.adData)
            } else {
                if ((wrapper.wrapper.adData.price ?: "").priceValue() >= SameValueConfig.sameCodePriceStandard) {
                    sameValueAd.add(wrapper.wrapper.adData)
                }
            }
        }

        // A non-empty rk list from sdkInfo is used as is; otherwise each selected ad's key is
        // repeated sameCodeMaxApplyCount times, for example 2 ads with count 3 give 6 keys.
        val rewardKeys = AdManager.sdkInfo?.rk?.ifEmpty { null }
        if (rewardKeys != null) {
            startSameValueApply(sameValueAd, rewardKeys)
        } else {
            val adkeys = mutableListOf<String>()
            sameValueAd.forEach {
                val maxCount = SameValueConfig.sameCodeMaxApplyCount
                if (maxCount > 0) {
                    var count = 0
                    // The maxCount check keeps this do-while from adding a key when the count is 0
                    // or negative.
                    do {
                        adkeys.add(it.adKey)
                        count++
                    } while (count < maxCount)
                }
            }
            startSameValueApply(sameValueAd, adkeys)
        }
    }

    private fun startSameValueApply(sameValueAd: MutableList<AdData>, adKeys: List<String>) {
        val obAdLoader = ObAdLoader(adKeys, null, null)
        obAdLoader.startObAdData(SameValueApplyCallback(sameValueAd, this))
    }

    /**
     * Reading this prunes the cache first and returns rewardList itself, so callers see later
     * changes to it.
     */
    val rewardWrapper: List<RewardItem>
        get() {
            filterCache()
            return rewardList
        }

    fun removeCacheReward(wrapper: RewardItem) {
        if (rewardList.contains(wrapper)) {
            rewardList.remove(wrapper)
        }
    }
}
