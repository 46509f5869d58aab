/*
 * Identifies one page visit by its page, request token and instance id, and is Serializable with a
 * fixed version id.
 */
package com.torlavel.social.performance

import com.android.basiclib.performance.PageRequestToken
import java.io.Serializable

class PagePerformanceToken internal constructor(
    val page: PerformancePage,
    val requestToken: PageRequestToken,
    val instanceId: Long
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
