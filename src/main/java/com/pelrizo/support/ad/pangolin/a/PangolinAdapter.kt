/*
 * Adapter registered under platform id tt; it adds nothing to AdAdapter.
 */
package com.pelrizo.support.ad.pangolin.a

import com.pelrizo.support.ad.base.AdAdapter

class PangolinAdapter : AdAdapter()
