/*
 * Two price readings: parsePrice truncates, so "25.9" gives 25, while priceValue keeps 25.9.
 */
package com.pelrizo.support.ad.base.p

class PriceHelper {
    companion object {
        /**
         * The whole part of the price, 0 when it is null or not a number.
         */
        fun String?.parsePrice(): Int = this?.toDoubleOrNull()?.toInt() ?: 0

        fun String.priceValue(): Double = toDoubleOrNull() ?: 0.0
    }
}
