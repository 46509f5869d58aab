package com.torlavel.social.viewmodel.discover

/**
 * 统计上报状态持有者。
 */
class ExploreReportHolder(val reporter: ExplorePageReporter) {
    /**
     * Null until a user page is shown; holds the id passed to the reporter.
     */
    var userId: String? = null

    /** Reports the page of [userId] as shown, hiding the previously shown one first; repeats are ignored. */
    fun track(userId: String) {
        if (this.userId == userId) return
        if (this.userId != null) reporter.onChildPageHide()
        this.userId = userId
        reporter.onChildPageShow(userId)
    }

    /** Reports the shown page as hidden and forgets it. */
    fun reset() {
        if (userId == null) return
        reporter.onChildPageHide()
        userId = null
    }
}
