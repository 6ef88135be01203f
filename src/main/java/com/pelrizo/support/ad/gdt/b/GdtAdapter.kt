/*
 * Adapter registered under platform id gdt; it adds nothing to AdAdapter.
 */
package com.pelrizo.support.ad.gdt.b

import com.pelrizo.support.ad.base.AdAdapter

class GdtAdapter : AdAdapter()
