/*
 * Starts one load per AdData and joins the answers into one callback through a countdown.
 */
package com.pelrizo.support.adp.g.h.d

import android.app.Activity
import com.pelrizo.support.ad.base.AdData
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.adp.g.k.RewardItem

class RewardAdLoader(private val show: Boolean) {
    /**
     * Loads each ad through the adapter registered for its source and calls back once with all
     * that loaded; an ad with no adapter, or that does not load, is dropped.
     */
    fun loadRewardAd(activity: Activity, adData: List<AdData>, onLoaded: (List<RewardItem>) -> Unit) {
        val loaded = mutableListOf<RewardItem>()
        // Each answer, loaded or not, takes one off left, and the callback fires at zero; an empty
        // list never reaches zero, so onLoaded is not called.
        var left = adData.size
        val done = { item: RewardItem? ->
            item?.let { loaded.add(it) }
            if (--left == 0) onLoaded.invoke(loaded)
        }
        adData.forEach { ad ->
            val adapter = AdManager.adapterRegistry[ad.source]?.firstOrNull()?.getDeclaredConstructor()?.newInstance()
            if (adapter == null) {
                done(null)
            } else {
                adapter.loadRewardAd(activity, ad) { wrapper -> done(wrapper?.let { RewardItem(it) }) }
            }
        }
    }
}
