package com.torlavel.social.viewmodel.discover

/**
 * 统计上报状态持有者。
 */
class ExploreReportHolder(val reporter: ExplorePageReporter) {
    /**
     * Null until a user page is shown; holds the id passed to the reporter.
     */
    var userId: String? = null
}
