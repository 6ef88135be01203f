/*
 * These ids are the AdData.source values and the registry keys.
 */
package com.pelrizo.support.ad.base.h

enum class AdPlatform(val platformId: String) {
    PANGlE("tt"),
    GDT("gdt"),
    KS("ks"),
    BD("bd"),
}
