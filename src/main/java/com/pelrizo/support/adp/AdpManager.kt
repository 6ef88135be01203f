/*
 * Holds the host's Application and AdpConfig for the rest of the SDK and starts the first filter
 * update.
 */
package com.pelrizo.support.adp

import android.app.Application
import com.pelrizo.support.adp.h.AdFilterManager

object AdpManager {
    /**
     * Reading app before init throws, as it is lateinit.
     */
    lateinit var app: Application

    var config: AdpConfig? = null

    /**
     * Called by the host app; the filter update registers the ad adapters.
     */
    fun init(app: Application, config: AdpConfig) {
        this.app = app
        this.config = config
        // The update runs last so that config is already set for DataProvider, which throws on a
        // null config.
        AdFilterManager.updateFilterConfig()
    }
}

/**
 * onlineParams looks up the host's remote config; the last three give device values for requests.
 */
class AdpConfig(
    val baseUrl: String,
    val onlineParams: (String) -> String?,
    val smdid: (() -> String?)? = null,
    val gpsLC: (() -> String?)? = null,
    val netLC: (() -> String?)? = null,
)
