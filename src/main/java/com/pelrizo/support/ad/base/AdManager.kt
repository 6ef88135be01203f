/*
 * Global ad state: the registry RewardAdLoader looks adapters up in by AdData.source, and the
 * host's SdkInfo. Registering an id again replaces its whole list, since register is a plain put.
 */
package com.pelrizo.support.ad.base

object AdManager {
    val adapterRegistry = AdapterRegistry()

    var sdkInfo: SdkInfo? = null
}

/**
 * The adapter classes of each platform, by platform id.
 */
class AdapterRegistry : HashMap<String, List<Class<out AdAdapter>>>() {
    fun register(platformId: String, classes: List<Class<out AdAdapter>>) {
        put(platformId, classes)
    }
}

/**
 * Set by the host; rk are the reward ad keys.
 */
class SdkInfo(val rk: List<String>?)

/**
 * One ad key of a platform; source is an AdPlatform.platformId.
 */
data class AdData(val source: String, val adKey: String, val price: String?)
