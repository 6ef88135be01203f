/*
 * Typed reward-cache settings with defaults, parsed with Gson from the host's online params on
 * every property read.
 */
package com.pelrizo.support.adp.g

import com.google.gson.Gson
import com.pelrizo.support.adp.f.RewardLoadConfig
import com.pelrizo.support.adp.h.OnlineConfig

/**
 * The reward cache settings, read from online param reward_load_config at each use; a value that
 * is missing there, or a config that is not JSON, gives the default.
 */
object SameValueConfig {
    private val config: RewardLoadConfig?
        get() = runCatching {
            // A null param, as before AdpManager.init, makes fromJson return null; text that is
            // not JSON throws, and runCatching turns that into null.
            Gson().fromJson(OnlineConfig.getOnlineParams("reward_load_config"), RewardLoadConfig::class.java)
        }.getOrNull()

    /**
     * Each getter parses again, so two reads in one operation can see different values if the
     * param changes between them.
     */
    val sameValueSupportAdn get() = config?.sameValueSupportAdn ?: ""
    val sameValueEnableIdenticalCount get() = config?.sameValueEnableIdenticalCount ?: 1
    val rewardCacheTimeOut get() = config?.rewardCacheTimeOut ?: 1800L
    val baseCacheNum get() = config?.baseCacheNum ?: 1
    val adKeyConcurrent get() = config?.adKeyConcurrent ?: 1
    val sameValueTaskTime get() = config?.sameValueTaskTime ?: 60L
    val sameCodeMaxApplyCount get() = config?.sameCodeMaxApplyCount ?: 1
    val sameCodePriceStandard get() = config?.sameCodePriceStandard ?: 0.0
}
