/*
 * Thresholds start at 0, so checks use their own defaults until the rule sets them; the usage
 * limit starts at 0.8.
 */
package com.aliyun.emas.apm.mem.monitor

import com.aliyun.emas.apm.settings.EventRule

/**
 * 内存泄漏规则（mem_leak）：大对象阈值（字节）、文件描述符与线程数阈值，以及允许做堆分析的内存使用率上限。
 * 阈值为 0 或以下时使用各检查项自己的默认值。
 */
open class LargeObjectConfig : EventRule() {
    var threshold: Int = 0
    var fdThreshold: Int = 0
    var threadThreshold: Int = 0
    var analysisUsageLimit: Float = 0.8f
}
