/*
 * Loads one reward video for an AdData's key through AdSdk and pairs the video with that AdData in
 * an AdWrapper, which is valid only while the video is.
 */
package com.pelrizo.support.ad.base

import android.app.Activity
import com.pelrizo.support.stub.AdSdk
import com.pelrizo.support.stub.RewardVideo

abstract class AdAdapter {
    /**
     * Hands on null when the platform's SDK loads no video for the key.
     */
    fun loadRewardAd(activity: Activity, adData: AdData, onLoad: (AdWrapper?) -> Unit) {
        AdSdk.loadRewardVideo(adData.adKey) { video -> onLoad(video?.let { AdWrapper(adData, it) }) }
    }
}

class AdWrapper(val adData: AdData, private val video: RewardVideo) {
    fun isValid() = video.isValid()
}
