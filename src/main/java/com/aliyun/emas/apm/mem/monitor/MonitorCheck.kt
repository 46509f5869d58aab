/*
 * check reads the mem_leak rule, and getMessage gives the reason text.
 */
package com.aliyun.emas.apm.mem.monitor

/**
 * 一项内存监控检查：按规则判断是否需要转储分析，并说明原因。
 */
interface MonitorCheck {
    fun check(config: LargeObjectConfig): Boolean

    fun getMessage(): String
}
