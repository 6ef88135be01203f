/*
 * Base for the Robolectric tests: each test starts its own AdBackend, inits AdpManager with live
 * params, and waits on main-looper callbacks with await.
 */
package com.pelrizo.support.adp

import android.os.Looper
import com.pelrizo.support.ad.base.AdData
import com.pelrizo.support.adp.f.FilterConfig
import com.pelrizo.support.adp.h.AdFilterManager
import com.pelrizo.support.stub.AdBackend
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    /**
     * Passed as params::get, so a test can change a param after init and the next read sees it.
     */
    val params = mutableMapOf<String, String>()
    lateinit var backend: AdBackend

    fun start(tags: List<AdData> = emptyList(), known: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        // For an unknown package the backend holds data only under "other", so this app's requests
        // get 404.
        val pkg = if (known) app.packageName else "other"
        backend = AdBackend(mapOf(pkg to FilterConfig(true)), mapOf(pkg to "scope"), tags)
        // Cleared before init so the wait below sees only this init's answers.
        AdFilterManager.adFilterConfig = null
        AdFilterManager.scopeFilterConfig = null
        AdpManager.init(app, AdpConfig(backend.baseUrl, params::get))
        // Waits until both scope and filter config are set; an unknown package never gets them, so
        // start does not wait then.
        if (known) await { AdFilterManager.scopeFilterConfig?.let { AdFilterManager.adFilterConfig } }
    }

    @After
    fun stop() = backend.stop()

    fun <T> await(get: () -> T?): T {
        // Up to 300 rounds of 10 ms, about 3 s; each round runs what Retrofit posted to the main
        // looper, and the first non-null value returns at once.
        repeat(300) {
            get()?.let { return it }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("timed out")
    }
}
