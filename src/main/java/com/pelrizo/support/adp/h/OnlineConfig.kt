/*
 * Looks up one host online param; the host's lookup may also give null.
 */
package com.pelrizo.support.adp.h

import com.pelrizo.support.adp.AdpManager

object OnlineConfig {
    /**
     * Null before AdpManager.init.
     */
    fun getOnlineParams(key: String): String? = AdpManager.config?.onlineParams?.invoke(key)
}
