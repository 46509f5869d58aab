package logging

import kotlin.jvm.JvmStatic

object TraceLogger {
    init {
        System.getProperty("line.separator")
    }

    @JvmField
    val lock = DebugLock()

    @JvmStatic
    fun logHandlerRestart() {
        // args is always empty here, so the format call below never runs.
        val args = arrayOf<Any>()
        // Holds the TraceLogger object's own monitor, not the lock field.
        synchronized(this) {
            // The message is only formatted when arguments are given.
            if (args.isNotEmpty()) {
                String.format("handlerThread restart", *args)
            }
        }
    }
}
