/*
 * Stand-in for the ad backend: an HTTP server on 127.0.0.1 with a free port. It answers the filter
 * and scope requests from what it holds for the requested package (an unknown package gets 404),
 * and the price-tag request with the tags of each requested key.
 */
package com.pelrizo.support.stub

import com.google.gson.Gson
import com.pelrizo.support.ad.base.AdData
import com.pelrizo.support.adp.f.FilterConfig
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class AdBackend(
    private val filters: Map<String, FilterConfig>,
    private val scopes: Map<String, String>,
    private val tags: List<AdData>,
) {
    /** The key lists of the price-tag requests, in the order they came. */
    val askedKeys = mutableListOf<List<String>>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val query = ex.requestURI.query.orEmpty().split("&").map { it.substringBefore("=") to it.substringAfter("=") }
            val pkg = query.firstOrNull { it.first == "packageName" }?.second
            val answer: Any? = when (ex.requestURI.path) {
                "/dassp/diadal" -> filters[pkg]
                "/dassp/addks" -> scopes[pkg]
                "/dassp/obad" -> query.filter { it.first == "adKey" }.map { it.second }
                    .also { synchronized(askedKeys) { askedKeys.add(it) } }
                    .flatMap { key -> tags.filter { it.adKey == key } }
                else -> null
            }
            val body = Gson().toJson(answer).toByteArray()
            ex.sendResponseHeaders(if (answer == null) 404 else 200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }

    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)
}
