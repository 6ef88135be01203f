/*
 * Answer of dassp/diadal; shield is null when the JSON omits it.
 */
package com.pelrizo.support.adp.f

data class FilterConfig(val shield: Boolean?)
