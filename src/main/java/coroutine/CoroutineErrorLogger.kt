/*
 * Builds a coroutine handler that writes an uncaught failure, together with its coroutine context,
 * to the log at error level.
 */
package coroutine

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import logging.AppLogger

object CoroutineErrorLogger {
    /** Logs a fire-and-forget job's uncaught failure instead of letting it crash the process. */
    fun exceptionHandler(): CoroutineExceptionHandler = CoroutineExceptionHandler { context, throwable ->
        AppLogger.log("ContextNotifier", "uncaught in $context", throwable, Log.ERROR)
    }
}
