/*
 * Formats each demo log event into one key=value line and hands it to TaraLogger with the area's
 * tag and a level chosen by stage. Optional fields appear only when non-null, always in the same
 * order.
 */
package com.torlavel.social.model.message

import android.util.Log
import logging.TaraLogger

/** Demo 默认日志入口，委托给 TaraLogger。 */
object MessageDemoLogger : MessageDemoLogListener {
    override fun log(event: MessageDemoLogEvent) {
        TaraLogger.log(
            tag = event.area.tag,
            message = buildString {
                append("stage=")
                append(event.stage.wireValue)
                event.count?.let { append(" count=").append(it) }
                // Negative durations print as 0, so a duration of -5 is written as durationMs=0.
                event.durationMs?.let { append(" durationMs=").append(it.coerceAtLeast(0L)) }
                // Only the error's class name is written, not its message; a class without a
                // simple name, such as an anonymous one, prints Unknown.
                event.error?.let { append(" errorType=").append(it::class.simpleName ?: "Unknown") }
                event.hostAllowed?.let { append(" hostAllowed=").append(it) }
                event.reason?.let { append(" reason=").append(it.wireValue) }
            },
            level = when (event.stage) {
                MessageDemoLogStage.Failure -> Log.ERROR
                MessageDemoLogStage.Skip -> Log.WARN
                MessageDemoLogStage.Start,
                MessageDemoLogStage.Success,
                -> Log.INFO
            },
        )
    }
}
