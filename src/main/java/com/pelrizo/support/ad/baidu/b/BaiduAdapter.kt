/*
 * Adapter registered under platform id bd; all its loading comes from AdAdapter.
 */
package com.pelrizo.support.ad.baidu.b

import com.pelrizo.support.ad.base.AdAdapter

class BaiduAdapter : AdAdapter()
