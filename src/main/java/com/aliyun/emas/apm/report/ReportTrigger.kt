package com.aliyun.emas.apm.report

/**
 * 数据上报触发器
 */
interface ReportTrigger {
    /**
     * 触发数据上报
     *
     * @param triggerType 触发时机类型
     */
    fun onReportTrigger(triggerType: TriggerType)
}
