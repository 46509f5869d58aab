/*
 * Per-page trace bookkeeping: the page, its optional token, its ready ownership and a closed flag.
 */
package com.torlavel.social.performance

internal class PageTraceRecord(
    val page: PerformancePage,
    val token: PagePerformanceToken?
) {
    var ownership: PageReadiness.Ready? = null
    var closed: Boolean = false
}
