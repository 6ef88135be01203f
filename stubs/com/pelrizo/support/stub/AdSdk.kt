/*
 * Stand-in for the ad network SDKs (Pangle, GDT, Kuaishou, Baidu): loads a reward video for any
 * code id but a blank one; a loaded video stays valid for VALID_MILLIS.
 */
package com.pelrizo.support.stub

object AdSdk {
    const val VALID_MILLIS = 30 * 60 * 1000L

    fun loadRewardVideo(codeId: String, onLoad: (RewardVideo?) -> Unit) =
        onLoad(if (codeId.isBlank()) null else RewardVideo(System.currentTimeMillis() + VALID_MILLIS))
}

class RewardVideo(private val validUntil: Long) {
    fun isValid() = System.currentTimeMillis() < validUntil
}
