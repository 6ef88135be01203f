/*
 * Callbacks that drive RewardCacheManager's loading. MultiKeyCallback steps through keys batch by
 * batch until enough items are held, RewardLoadCallback hands a finished fill to the manager's
 * cache, same-value pass and loop, and SameValueApplyCallback loads further tags matching kept
 * ads. The two comparators order items by price, highest first.
 */
package com.pelrizo.support.adp.g.i

import android.app.Activity
import com.pelrizo.support.ad.base.AdData
import com.pelrizo.support.ad.base.p.PriceHelper.Companion.parsePrice
import com.pelrizo.support.ad.base.p.PriceHelper.Companion.priceValue
import com.pelrizo.support.adp.g.SameValueConfig
import com.pelrizo.support.adp.g.k.RewardItem

/**
 * Collects what loaded; once index items are held it completes, else it loads the keys past the
 * batch just loaded.
 */
class MultiKeyCallback(
    private val adData: List<AdData>,
    private val repeatCache: MutableList<RewardItem>,
    private val index: Int,
    private val onComplete: (List<RewardItem>) -> Unit,
    private val manager: RewardCacheManager,
    private val activity: Activity,
) : (List<RewardItem>) -> Unit {
    override fun invoke(loaded: List<RewardItem>) {
        // repeatCache is shared by every step of one run and is the list onComplete gets, not a
        // copy.
        repeatCache.addAll(loaded)
        if (repeatCache.size >= index) {
            onComplete.invoke(repeatCache)
        } else {
            // The first adKeyConcurrent entries are dropped, e.g. with 2 and keys k1..k6 the next
            // call gets k3..k6; items already held carry over in repeatCache.
            manager.multiKeyApply(activity, adData.drop(SameValueConfig.adKeyConcurrent), index, repeatCache, onComplete)
        }
    }
}

class RewardLoadCallback(private val manager: RewardCacheManager) : (List<RewardItem>) -> Unit {
    override fun invoke(loaded: List<RewardItem>) {
        manager.putWrapper(loaded)
        // startSameValue gets its own mutable copy, so changes to it leave the list just cached
        // untouched.
        manager.startSameValue(loaded.toMutableList())
        manager.startLoopTask()
    }
}

/**
 * Loads and caches the price tags that match a kept ad's source and price.
 */
class SameValueApplyCallback(
    private val sameValueAd: List<AdData>,
    private val manager: RewardCacheManager,
) : (Map<String, List<AdData>>) -> Unit {
    override fun invoke(tags: Map<String, List<AdData>>) {
        // E.g. a kept tt ad priced "40.5" matches tags tt "40" and tt "40.9", all with whole part
        // 40, but not gdt "40".
        val same = tags.values.flatten().filter { tag ->
            sameValueAd.any { it.source == tag.source && it.price.parsePrice() == tag.price.parsePrice() }
        }
        // Matches are loaded with multiKeyApply's remaining defaults and cached straight through
        // putWrapper; with no match the list is empty.
        manager.multiKeyApply(manager.activity, same, onComplete = manager::putWrapper)
    }
}

/**
 * Compares whole prices: "40.9" and "40" tie, and a null or non-numeric price counts as 0.
 */
class RewardComparator : Comparator<RewardItem> by compareByDescending({ it.wrapper.adData.price.parsePrice() })

/**
 * Keeps the fraction, so "40.9" sorts before "40"; a null price reads as 0.0.
 */
class SameValueComparator : Comparator<RewardItem> by compareByDescending({ it.wrapper.adData.price.orEmpty().priceValue() })
