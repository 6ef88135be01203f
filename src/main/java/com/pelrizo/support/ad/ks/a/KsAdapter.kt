/*
 * Adapter registered under platform id ks; it adds nothing to AdAdapter.
 */
package com.pelrizo.support.ad.ks.a

import com.pelrizo.support.ad.base.AdAdapter

class KsAdapter : AdAdapter()
