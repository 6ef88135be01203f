/*
 * Retrofit callbacks for the filter and scope requests that store answers in AdFilterManager and
 * report success. UpdateCallback and AddksCallback are the same handlers with force on and nothing
 * reported.
 */
package com.pelrizo.support.adp.h

import com.pelrizo.support.adp.f.FilterConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A held config is replaced only when force is true; an error or a failure keeps it.
 */
class FilterConfigCallback(
    private val applySuccess: (Boolean) -> Unit,
    private val force: Boolean,
) : Callback<FilterConfig> {
    override fun onResponse(call: Call<FilterConfig>, response: Response<FilterConfig>) {
        val config = response.body()
        if (response.isSuccessful && config != null) {
            if (force || AdFilterManager.adFilterConfig == null) {
                AdFilterManager.adFilterConfig = config
            }
            // True is reported even when the answer was dropped, e.g. with force false and a
            // config already held.
            applySuccess.invoke(true)
        } else {
            applySuccess.invoke(false)
        }
    }

    override fun onFailure(call: Call<FilterConfig>, t: Throwable) {
        applySuccess.invoke(false)
    }
}

/**
 * Each instance wraps its own FilterConfigCallback, so a successful answer always replaces the
 * held config.
 */
class UpdateCallback : Callback<FilterConfig> by FilterConfigCallback({}, true)

class ScopeCallback(private val applySuccess: (Boolean, String) -> Unit) : Callback<String> {
    override fun onResponse(call: Call<String>, response: Response<String>) {
        val scope = response.body()
        if (response.isSuccessful && scope != null) {
            // Unlike the filter, a scope answer always replaces the held one; on an error the held
            // one stays.
            AdFilterManager.scopeFilterConfig = scope
            applySuccess.invoke(true, scope)
        } else {
            // The HTTP reason phrase is passed, e.g. for a 404 answer; a failure passes the
            // exception message or empty text.
            applySuccess.invoke(false, response.message())
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        applySuccess.invoke(false, t.message.orEmpty())
    }
}

class AddksCallback : Callback<String> by ScopeCallback({ _, _ -> })
