package com.aliyun.emas.apm.mem.monitor

/**
 * Monitor condition that is switched on and off by hand through [triggered].
 */
class ManualTrigger() : MonitorCheck {
    /**
     * Ignores the rule and fires exactly while triggered is true, which starts false.
     */
    override fun check(eventRule: LargeObjectConfig): Boolean {
        return triggered
    }

    override fun getMessage(): String {
        return "manual trigger mem analysis"
    }

    var triggered: Boolean = false
}
