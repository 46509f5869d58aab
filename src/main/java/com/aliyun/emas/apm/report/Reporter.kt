/*
 * Declares the reporting contract. Report triggers can be added, optionally with a periodicity, or
 * removed, and data can be reported asynchronously or synchronously.
 */
package com.aliyun.emas.apm.report

import app.tasks.DetachEvent

internal interface Reporter {

    fun addReportTrigger(reportTrigger: ReportTrigger)

    fun addReportTrigger(reportTrigger: ReportTrigger, periodicity: Long)

    fun removeReportTrigger(reportTrigger: ReportTrigger)

    // 异步上报
    fun report(data: ReportData): DetachEvent<ReportData>

    // 同步上报
    fun reportSync(data: ReportData): ReportData
}
