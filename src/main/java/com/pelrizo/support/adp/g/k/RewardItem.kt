/*
 * One cached reward ad; cacheTime defaults to creation time in epoch millis.
 */
package com.pelrizo.support.adp.g.k

import com.pelrizo.support.ad.base.AdWrapper

class RewardItem(
    val wrapper: AdWrapper,
    val cacheTime: Long = System.currentTimeMillis(),
    var enable: Boolean = true,
)
